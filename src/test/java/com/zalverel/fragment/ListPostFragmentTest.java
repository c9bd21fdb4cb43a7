/*
 * Hosts ListPostFragment for one category in a bare activity and checks the rows it builds from
 * the fake site and the database. Before each test, comment counts and excerpts are turned on.
 * show passes the category and first-load flag as arguments, adds the fragment with commitNow and
 * waits until the list holds the expected number of rows. text returns a field's text only when
 * that field exists and is visible, so hidden fields read as null. The tests cover row content and
 * taps, the compact format, the all-posts list, an empty category, pull to refresh and paging.
 */
package com.zalverel.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.datingscammers.android.R;
import com.zalverel.FakeSite;
import com.zalverel.Wait;
import com.zalverel.activity.ArticleActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.config.Config;
import com.zalverel.object.Category;
import com.zalverel.object.Post;
import com.zalverel.object.WordpressDate;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.utils.SettingsUtils;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListPostFragmentTest {
	@Rule
	public FakeSite site = new FakeSite();
	AppCompatActivity activity;
	View view;

	@Before
	public void start() throws Exception {
		SettingsUtils.getSettingsPreference(BaseApplication.getInstance()).edit()
				.putBoolean("show_comments_count", true).putBoolean("show_excerpts", true).commit();
	}

	RecyclerView show(String slug, final int rows) throws Exception {
		ListPostFragment fragment = new ListPostFragment();
		Bundle args = new Bundle();
		args.putSerializable(ListPostFragment.SERIALIZATION, new Category(1, "News", slug));
		args.putSerializable(ListPostFragment.FIRST_LOAD, true);
		fragment.setArguments(args);
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// commitNow runs the transaction at once, so getView below is not null.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		view = fragment.getView();
		final RecyclerView list = view.findViewById(R.id.gridViewArticles);
		// Relational operators bind before ==, so this compares (children > 0) with (rows > 0):
		// for 3 rows it waits for laid-out children, and for 0 it requires none.
		Wait.until(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0 == rows > 0);
		return list;
	}

	static String text(View row, int id) {
		TextView text = row.findViewById(id);
		return text == null || text.getVisibility() != View.VISIBLE ? null : text.getText().toString();
	}

	@Test
	public void showsCategoryAndOpensTappedPost() throws Exception {
		RecyclerView list = show("news", 3);
		View row = list.getChildAt(0);
		assertEquals("Post 3", text(row, R.id.txt_title_art));
		// The default date format is the relative text from setDateString for the post's raw date.
		assertEquals(Post.setDateString(Post.getDateFromRawValue("2026-01-01 10:13:00")), text(row, R.id.txt_date_art));
		assertEquals("3", text(row, R.id.text_comments));
		assertEquals("Ex 3", text(row, R.id.txt_excerpt));
		// Custom fields are off by default, so this view is missing or hidden.
		assertNull(text(row, R.id.txt_custom1));

		long now = SystemClock.uptimeMillis();
		// A down and an up event 50 ms apart, 5 px inside the first row, make a tap that opens
		// post 3 with its category slug.
		float x = row.getLeft() + 5, y = row.getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra(ArticleActivity.EXTRA_ARTICLE_ID, 0));
		assertEquals("news", opened.getStringExtra(ArticleActivity.EXTRA_CATEGORY_SLUG));
	}

	@Test
	public void compactListWithDatetime() throws Exception {
		// Compact format, date with time, no comment count and custom field shown, all set before
		// the fragment is built.
		SettingsUtils.getSettingsPreference(BaseApplication.getInstance()).edit().putString("list_format", "compact")
				.putString("date_type", "datetime").putBoolean("show_comments_count", false)
				.putBoolean("show_custom_field", true).commit();
		View row = show("news", 3).getChildAt(0);
		assertNotNull(row.findViewById(R.id.article_list_item_compact_container));
		// With "datetime", the date comes from WordpressDate.parse and not from the relative text.
		assertEquals(WordpressDate.getInstance().parse(Post.getDateFromRawValue("2026-01-01 10:13:00")), text(row, R.id.txt_date_art));
		assertNull(text(row, R.id.text_comments));
		assertEquals("C3", text(row, R.id.txt_custom1));
	}

	@Test
	public void allPostsComeFromTheDatabaseOnly() throws Exception {
		show("news", 3);
		int requests = site.server.getRequestCount();
		show(Config.ALL_POSTS, 3);
		// The all-posts list is read from the database only, so the site's request count must not
		// change.
		assertEquals(requests, site.server.getRequestCount());
	}

	@Test
	public void emptyCategoryShowsNothingLabel() throws Exception {
		show("empty", 0);
		Wait.until(() -> view.findViewById(R.id.txt_no_result).getVisibility() == View.VISIBLE);
		// With no rows, the no-result label is shown and the list itself is hidden.
		assertEquals(View.GONE, view.findViewById(R.id.gridViewArticles).getVisibility());
	}

	@Test
	public void pullToRefreshDownloadsAgain() throws Exception {
		final RecyclerView list = show("news", 3);
		site.newsPosts = 4;
		SwipeRefreshLayout swipe = view.findViewById(R.id.swipeRefreshLayout);
		// The refresh listener is read by reflection from SwipeRefreshLayout's private "mListener"
		// field and called as a pull would call it; the site now offers four posts.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		Wait.until(() -> list.getAdapter().getItemCount() == 4);
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void scrollingToTheEndLoadsNextPageWhileLastWasFull() throws Exception {
		site.newsPosts = 15;
		// Post 3 is also stored under "guides", so it belongs to two categories before the news
		// list loads.
		Post alsoGuide = new Post(new JSONObject(FakeSite.post(3).replace('\'', '"')));
		CommonFunctions.storePostInDb(BaseApplication.getInstance(), Collections.singletonList(alsoGuide), new Category(3, "Guides", "guides"));
		// The test expects 11 rows on first load and 15 after scrolling; that second page holds 4
		// posts, so it is not full.
		final RecyclerView list = show("news", 11);
		list.scrollBy(0, 100000);
		Wait.until(() -> list.getAdapter().getItemCount() == 15);
		int requests = site.server.getRequestCount();
		// Scrolling up and back down hits the end again; after 200 ms no new request may have
		// reached the site.
		list.scrollBy(0, -100);
		list.scrollBy(0, 100000);
		Thread.sleep(200);
		assertEquals(requests, site.server.getRequestCount());
	}
}
