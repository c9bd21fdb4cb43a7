/*
 * Pages through stored articles with swipes. onCreate reads the category's post ids from
 * PostsTable, or falls back to the single requested id, and a FragmentStatePagerAdapter builds one
 * ArticleFragment per id. The adapter's instantiateItem and destroyItem keep the fragments map in
 * step with the live pages, and the page-change listener and onPause use that map to reach the
 * fragment at current. File choosers started from an article hand their callback here through
 * setValueCallback, and onActivityResult passes the chosen result back.
 */
package com.zalverel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.datingscammers.android.R;
import com.zalverel.fragment.ArticleFragment;
import com.zalverel.object.PostListItem;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.views.ZalverelChromeClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a stored article; swiping moves through the stored posts of its category.
 */
public class ArticleActivity extends AppCompatActivity implements ZalverelChromeClient.ValueCallbackSettable {

	public static String EXTRA_ARTICLE_ID = "ARTICLE_ID";
	public static String EXTRA_CATEGORY_SLUG = "CATEGORY_SLUG";

	private final List<Integer> ids = new ArrayList<Integer>();
	private final SparseArray<ArticleFragment> fragments = new SparseArray<ArticleFragment>();
	private ViewPager pager;
	private int current;
	private ValueCallback<Uri[]> fileCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra the id is 0, and if 0 is not among the category's ids the list below
		// becomes just [0].
		int id = getIntent().getIntExtra(EXTRA_ARTICLE_ID, 0);
		String slug = getIntent().getStringExtra(EXTRA_CATEGORY_SLUG);
		if (slug != null) {
			PostsTable postsTable = new PostsTable(this);
			postsTable.open();
			for (PostListItem item : postsTable.getListItems(slug)) {
				ids.add(item.id);
			}
			postsTable.close();
		}
		// Keeps the requested id in the list so indexOf below never gives -1. A post missing from
		// the stored list, for example, leaves a one-page pager.
		if (!ids.contains(id)) {
			ids.clear();
			ids.add(id);
		}

		pager = new ViewPager(this);
		// The FragmentManager needs a view id to attach and restore the pager's fragments.
		pager.setId(R.id.article_pager);
		setContentView(pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				ArticleFragment fragment = new ArticleFragment();
				fragment.setValueCallbackSettable(ArticleActivity.this);
				fragment.setPostId(ids.get(position));
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object fragment = super.instantiateItem(container, position);
				// This also runs for fragments that the manager restored and getItem never built,
				// so the map covers every live page.
				fragments.put(position, (ArticleFragment) fragment);
				return fragment;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				fragments.remove(position);
				super.destroyItem(container, position, object);
			}

			@Override
			public int getCount() {
				return ids.size();
			}
		});
		// The article left behind stops its scripts and media.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				ArticleFragment left = fragments.get(current);
				if (left != null) {
					left.stopJS();
				}
				current = position;
			}
		});
		// The starting position comes from the id's place in the list, so the first swipe stops
		// the fragment the screen opened on.
		current = ids.indexOf(id);
		pager.setCurrentItem(current);
	}

	@Override
	protected void onPause() {
		// Takes the shown article out of any full-screen view before the screen pauses.
		ArticleFragment shown = fragments.get(current);
		if (shown != null) {
			shown.onHideCustomView();
		}
		super.onPause();
	}

	@Override
	public void setValueCallback(ValueCallback<Uri[]> callback) {
		fileCallback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// deliverFile reports whether the result belonged to the pending file chooser. Only then
		// is the callback dropped, so it is answered at most once here; any other result goes to
		// the superclass.
		if (ZalverelChromeClient.deliverFile(fileCallback, requestCode, resultCode, data)) {
			fileCallback = null;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
