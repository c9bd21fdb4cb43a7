/*
 * Starts the app the way a user or a push notification would: SplashScreenActivity runs first, the
 * test waits until it starts the next activity, and HomepageActivity is then built from that
 * intent. Preferences are edited before launch so both activities read them. next takes the next
 * intent the home activity started and renders it as its class name without the "com.zalverel"
 * prefix plus one extra, for example ".activity.SearchActivity apple", or null when nothing was
 * started. The tests cover tabs and drawer, search, static home pages, push routing, an
 * unreachable site and demo mode.
 */
package com.zalverel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;

import com.datingscammers.android.R;
import com.zalverel.FakeSite;
import com.zalverel.Wait;
import com.zalverel.application.BaseApplication;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.utils.SettingsUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {
	BaseApplication app = BaseApplication.getInstance();
	SharedPreferences prefs = SettingsUtils.getSettingsPreference(app);
	@Rule
	public FakeSite site = new FakeSite();
	/**
	 * Kept after launch so a test can deliver newIntent to the same activity instance.
	 */
	ActivityController<HomepageActivity> controller;

	HomepageActivity launch(Intent push) throws Exception {
		// setClass changes the intent passed in, so callers hand over a new Intent(push) copy and
		// the shared push template keeps its extras unchanged.
		Intent intent = push != null ? push.setClass(app, SplashScreenActivity.class) : new Intent(app, SplashScreenActivity.class);
		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
		// The splash starts the home activity after background work, so the main looper is polled
		// every 20 ms until an intent appears; Wait fails after 10 seconds.
		Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent from the shadow's queue, so a later next()
		// call sees only what the home activity itself starts.
		controller = Robolectric.buildActivity(HomepageActivity.class, shadowOf(splash).getNextStartedActivity());
		return controller.setup().get();
	}

	String next(HomepageActivity home, String extra) {
		Intent intent = shadowOf(home).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName().substring("com.zalverel".length()) + " " + intent.getExtras().get(extra);
	}

	@Test
	public void tabsDrawerAndCategories() throws Exception {
		HomepageActivity home = launch(null);
		TabLayout tabs = home.findViewById(R.id.sliding_tabs);
		assertEquals(2, tabs.getTabCount());
		assertEquals("News", tabs.getTabAt(0).getText());
		Fragment first = home.getSupportFragmentManager().getFragments().get(0);
		final RecyclerView list = first.getView().findViewById(R.id.gridViewArticles);
		// The first tab's list fills in the background; the site's three news posts must all
		// arrive.
		Wait.until(() -> list.getAdapter().getItemCount() == 3);

		MenuBuilder drawer = (MenuBuilder) ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
		// The drawer lists the two categories first and then the page "About".
		assertEquals("News Empty About", drawer.getItem(0).getTitle() + " " + drawer.getItem(1).getTitle() + " " + drawer.getItem(2).getTitle());
		drawer.performItemAction(drawer.getItem(1), 0);
		Intent tab = shadowOf(home).getNextStartedActivity();
		assertEquals("empty", tab.getStringExtra(HomepageActivity.EXTRA_TAB_SELECTED));
		// Feeding the started intent back as a new intent must move the pager to the "empty" tab
		// at index 1.
		controller.newIntent(tab);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.homepage_pager)).getCurrentItem());
		drawer.performItemAction(drawer.getItem(2), 0);
		assertEquals(".activity.PageActivity " + site.server.url("/about"), next(home, PageActivity.EXTRA_URL));
	}

	@Test
	public void searchOpensSearchActivityUnlessEmpty() throws Exception {
		HomepageActivity home = launch(null);
		MenuBuilder menu = new MenuBuilder(home);
		// A fresh MenuBuilder is filled through onCreateOptionsMenu to reach the SearchView;
		// setQuery with true submits the query.
		home.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
		search.setQuery("", true);
		// An empty query starts nothing, so next returns null.
		assertNull(next(home, SearchActivity.EXTRA_SEARCH));
		search.setQuery("apple", true);
		assertEquals(".activity.SearchActivity apple", next(home, SearchActivity.EXTRA_SEARCH));
	}

	@Test
	public void staticHomeShowsPageOrUrlAndBackWalksHistory() throws Exception {
		// Type 1 shows a site page by id; with full set, the expected URL ends in
		// "?action=page&id=50&full=true".
		prefs.edit().putInt("home_page_type", 1).putInt("home_page_id", 50).putBoolean("home_page_full", true).commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored after the offline launch.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		HomepageActivity offline = launch(null);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_error).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		offline.findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(View.GONE, offline.findViewById(R.id.layout_error).getVisibility());
		WebView web = offline.findViewById(R.id.home_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(site.server.url("/zalverel-api/") + "?action=page&id=50&full=true", shadowOf(web).getLastLoadedUrl());

		// Type 2 shows a fixed URL, loaded as given.
		prefs.edit().putInt("home_page_type", 2).putString("home_page_url", "http://site/home").commit();
		HomepageActivity home = launch(null);
		web = home.findViewById(R.id.home_webview);
		assertEquals("http://site/home", shadowOf(web).getLastLoadedUrl());
		// When the web view can go back, back must step through its history once and not finish
		// the activity.
		shadowOf(web).setCanGoBack(true);
		home.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(home.isFinishing());
	}

	@Test
	public void pushOpensPageArticleOrUrl() throws Exception {
		// A template marked as coming from a push; each use copies it before adding the target
		// extra.
		Intent push = new Intent().putExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, true);
		// Id 50 is a page, so the push opens PageActivity with that page's link.
		assertEquals(".activity.PageActivity " + site.server.url("/about"),
				next(launch(new Intent(push).putExtra(HomepageActivity.EXTRA_POST_ID, 50)), PageActivity.EXTRA_URL));
		// While the latch is held, no activity may be started; after it is released,
		// ArticleActivity for post 2 must follow, and the fetched post must be stored in the
		// database.
		site.postHeld = new CountDownLatch(1);
		final HomepageActivity home = launch(new Intent(push).putExtra(HomepageActivity.EXTRA_POST_ID, 2));
		assertNull(shadowOf(home).peekNextStartedActivity());
		site.postHeld.countDown();
		Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(".activity.ArticleActivity 2", next(home, ArticleActivity.EXTRA_ARTICLE_ID));
		PostsTable posts = new PostsTable(app);
		posts.open();
		assertEquals("Post 2", posts.getPostsById(2).title);
		// A push with a URL opens WebActivity, which carries the URL under PageActivity.EXTRA_URL.
		assertEquals(".activity.WebActivity http://x/",
				next(launch(new Intent(push).putExtra(HomepageActivity.EXTRA_URL, "http://x/")), PageActivity.EXTRA_URL));
	}

	@Test
	public void unreachableSiteShowsErrorAndRetries() throws Exception {
		// Pointing the plugin URL at "/down/" makes the first load fail and show the error layout.
		prefs.edit().putString("plugin_url", site.server.url("/down/").toString()).commit();
		HomepageActivity home = launch(null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_error).getVisibility());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// Offline, retry only shows the error_internet toast; the plugin URL and the network are
		// then restored, so the next retry must load both tabs and the three posts.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(app.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
		prefs.edit().putString("plugin_url", site.server.url("/zalverel-api/").toString()).commit();
		shadowOf(cm).setActiveNetworkInfo(online);
		home.findViewById(R.id.btn_retry_connection).performClick();
		final TabLayout tabs = home.findViewById(R.id.sliding_tabs);
		Wait.until(() -> tabs.getTabCount() == 2);
		assertEquals(View.GONE, home.findViewById(R.id.layout_error).getVisibility());
		final RecyclerView list = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gridViewArticles);
		Wait.until(() -> list.getAdapter().getItemCount() == 3);
	}

	@Test
	public void demoModeWithoutAddressAsksForIt() throws Exception {
		prefs.edit().putBoolean("demo_mode", true).commit();
		// In demo mode with no site address, the ShakeSensorDialog fragment is found through the
		// framework fragment manager, not the support one.
		assertNotNull(launch(null).getFragmentManager().findFragmentByTag("ShakeSensorDialog"));
	}
}
