package com.zalverel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.datingscammers.android.R;
import com.zalverel.FakeSite;
import com.zalverel.application.BaseApplication;
import com.zalverel.fragment.ArticleFragment;
import com.zalverel.object.Category;
import com.zalverel.object.Post;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.utils.SettingsUtils;
import com.zalverel.views.MLWebViewWithLoading;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
	BaseApplication app = BaseApplication.getInstance();
	@Rule
	public FakeSite site = new FakeSite();

	@Before
	public void storePosts() throws Exception {
		// commit() writes synchronously, so the featured-image flag is set before any activity
		// reads it; the article_img checks expect VISIBLE only because of this flag and the image
		// added below.
		SettingsUtils.getSettingsPreference(app).edit().putBoolean("enable_featured_images", true).commit();
		List<Post> posts = new ArrayList<Post>();
		for (int i = 1; i <= 3; i++) {
			// String.replace swaps the empty images array in the site's post JSON for one
			// big_thumb entry; if that exact text were absent, nothing would change and the post
			// would have no image.
			posts.add(new Post(new JSONObject(FakeSite.post(i).replace("'images':[]", "'images':[{'big_thumb':['/i.png',64,48]}]"))));
		}
		// The slug "news" matches the category slug that open passes, so the pager can page
		// through these three posts.
		CommonFunctions.storePostInDb(app, posts, new Category(1, "News", "news"));
	}

	/**
	 * setup() runs the activity through create, start and resume; the controller is returned
	 * rather than the activity so a test can later apply a configuration change.
	 */
	ActivityController<ArticleActivity> open(int id) {
		Intent intent = new Intent(app, ArticleActivity.class).putExtra(ArticleActivity.EXTRA_ARTICLE_ID, id)
				.putExtra(ArticleActivity.EXTRA_CATEGORY_SLUG, "news");
		return Robolectric.buildActivity(ArticleActivity.class, intent).setup();
	}

	/**
	 * Idling first lets pending fragment transactions finish; every fragment is cast to
	 * ArticleFragment, so any other fragment type in the manager would throw ClassCastException
	 * instead of being skipped.
	 */
	static View shown(ArticleActivity activity, int postId) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (((ArticleFragment) f).getPost().id == postId) {
				return f.getView();
			}
		}
		throw new AssertionError("post " + postId + " not shown");
	}

	static String loaded(View article) {
		WebView web = ((MLWebViewWithLoading) article.findViewById(R.id.txt_descr_art)).getWebView();
		return shadowOf(web).getLastLoadDataWithBaseURL().baseUrl + " " + shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void showsStoredPostAndSwipesThroughItsCategory() {
		ArticleActivity activity = open(2).get();
		View article = shown(activity, 2);
		assertEquals("http://site/?p=2 <p>word apple</p>", loaded(article));
		assertEquals(View.VISIBLE, article.findViewById(R.id.article_img).getVisibility());

		ViewPager pager = activity.findViewById(R.id.article_pager);
		// The test expects the page after post 2 to be post 1, so the pager must order the
		// category's posts from higher id to lower.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("http://site/?p=1 <p>word</p>", loaded(shown(activity, 1)));
	}

	@Test
	public void postNotStoredIsFetched() {
		// Only posts 1 to 3 are stored, so post 5's expected text can only come from the site,
		// which is given five news posts before the activity opens.
		site.newsPosts = 5;
		assertEquals("http://site/?p=5 <p>word</p>", loaded(shown(open(5).get(), 5)));
	}

	@Test
	public void backFromBackgroundKeepsThePostWhenTheSiteFails() {
		ArticleActivity activity = open(2).get();
		// The site offers no posts and the app is marked as coming back from the background; after
		// each fragment resumes, the stored text of post 2 must still be shown.
		site.newsPosts = 0;
		BaseApplication.wasInBackground = true;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			f.onResume();
		}
		assertEquals("http://site/?p=2 <p>word apple</p>", loaded(shown(activity, 2)));
	}

	@Test
	public void turningKeepsThePost() {
		ActivityController<ArticleActivity> controller = open(2);
		RuntimeEnvironment.setQualifiers("+land");
		// The new "+land" qualifier makes configurationChange apply a new orientation;
		// controller.get() afterwards returns the activity the controller now holds, which must
		// show the same post and image.
		controller.configurationChange();
		View article = shown(controller.get(), 2);
		assertEquals("http://site/?p=2 <p>word apple</p>", loaded(article));
		assertEquals(View.VISIBLE, article.findViewById(R.id.article_img).getVisibility());
	}

	@Test
	public void retryNeedsAConnectionThenReloads() {
		View article = shown(open(3).get(), 3);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, retry must show the error_internet toast and not load anything.
		shadowOf(cm).setActiveNetworkInfo(null);
		article.findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(app.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());

		WebView web = ((MLWebViewWithLoading) article.findViewById(R.id.txt_descr_art)).getWebView();
		web.loadUrl("about:blank");
		// A connected Wi-Fi network is reported so that the second retry passes the connection
		// check, hides the error layout and reloads post 3.
		shadowOf(cm).setDefaultNetworkActive(true);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		article.findViewById(R.id.btn_retry_connection).performClick();
		assertEquals(View.GONE, article.findViewById(R.id.layout_error).getVisibility());
		assertEquals("http://site/?p=3 <p>word</p>", loaded(article));
	}

	@Test
	public void pageShowsItsLinkAndSendsLinksToWebActivity() {
		Intent intent = new Intent(app, PageActivity.class).putExtra(PageActivity.EXTRA_URL, "http://site/about");
		PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		assertEquals("http://site/about", shadowOf(page.webView).getLastLoadedUrl());
		// true means PageActivity handles the link itself, here by starting WebActivity with the
		// URL under PageActivity.EXTRA_URL, the key WebActivity reads.
		assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://other/"));
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://other/", link.getStringExtra(PageActivity.EXTRA_URL));

		WebActivity web = Robolectric.buildActivity(WebActivity.class, link).setup().get();
		assertEquals("http://other/", shadowOf(web.webView).getLastLoadedUrl());
		// WebActivity returns false, so later links load inside its own web view.
		assertFalse(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://next/"));
	}

	@Test
	public void pageFoundById() {
		List<com.zalverel.object.Page> pages = new ArrayList<com.zalverel.object.Page>();
		pages.add(new com.zalverel.object.Page(50, "About", "http://site/about"));
		assertEquals("About", PageActivity.getPage(50, pages).getTitle());
		// getPage gives null both for an id missing from the list and for a null list.
		assertNull(PageActivity.getPage(51, pages));
		assertNull(PageActivity.getPage(50, null));
	}
}
