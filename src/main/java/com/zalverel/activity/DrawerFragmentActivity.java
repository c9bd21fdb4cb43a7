/*
 * Fills a navigation drawer from cat_pages_menu and routes taps. A category reopens
 * HomepageActivity on its tab, and a page starts PageActivity with its id and link. Subclasses set
 * navigationView, mDrawerLayout and cat_pages_menu before calling setupNavigationDrawer. A file
 * chooser's callback is held until onActivityResult delivers the result.
 */
package com.zalverel.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;

import com.zalverel.object.CategoryPage;
import com.zalverel.object.Page;
import com.zalverel.views.ZalverelChromeClient;

/**
 * A screen with the drawer of the site's menu: a category brings up its tab on the home screen,
 * a page opens on the page screen.
 */
public class DrawerFragmentActivity extends AppCompatActivity implements ZalverelChromeClient.ValueCallbackSettable {

	/**
	 * Both kinds of item use their list index as item id, so the group id is what tells a category
	 * from a page.
	 */
	private static final int GROUP_CATEGORIES = 1;
	private static final int GROUP_PAGES = 2;

	protected NavigationView navigationView;
	protected DrawerLayout mDrawerLayout;
	protected CategoryPage cat_pages_menu;
	private ValueCallback<Uri[]> fileCallback;

	protected void setupNavigationDrawer() {
		Menu menu = navigationView.getMenu();
		// Clearing first lets the drawer be rebuilt without duplicate items, and a null menu
		// leaves it empty.
		menu.clear();
		if (cat_pages_menu == null) {
			return;
		}
		for (int i = 0; i < cat_pages_menu.getList_categories().size(); i++) {
			menu.add(GROUP_CATEGORIES, i, i, cat_pages_menu.getList_categories().get(i).getName());
		}
		for (int i = 0; i < cat_pages_menu.getList_pages().size(); i++) {
			// Order 1000 + i sorts pages after the categories as long as there are fewer than 1000
			// categories.
			menu.add(GROUP_PAGES, i, 1000 + i, cat_pages_menu.getList_pages().get(i).getTitle());
		}
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				if (item.getGroupId() == GROUP_CATEGORIES) {
					// CLEAR_TOP with SINGLE_TOP brings back an existing home screen and drops the
					// screens above it instead of stacking a new one. The slug extra picks the
					// tab.
					startActivity(new Intent(DrawerFragmentActivity.this, HomepageActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
							.putExtra(HomepageActivity.EXTRA_TAB_SELECTED,
									cat_pages_menu.getList_categories().get(item.getItemId()).getSlug()));
				} else {
					Page page = cat_pages_menu.getList_pages().get(item.getItemId());
					startActivity(new Intent(DrawerFragmentActivity.this, PageActivity.class)
							.putExtra(PageActivity.EXTRA_ID, page.getId()).putExtra(PageActivity.EXTRA_URL, page.getMl_link()));
				}
				// mDrawerLayout may be null. The tapped item still opens; only the close is
				// skipped.
				if (mDrawerLayout != null) {
					mDrawerLayout.closeDrawer(GravityCompat.START);
				}
				return true;
			}
		});
	}

	@Override
	public void setValueCallback(ValueCallback<Uri[]> callback) {
		fileCallback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Consumes the result only when it belonged to the pending file chooser; every other
		// result goes to the superclass.
		if (ZalverelChromeClient.deliverFile(fileCallback, requestCode, resultCode, data)) {
			fileCallback = null;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
