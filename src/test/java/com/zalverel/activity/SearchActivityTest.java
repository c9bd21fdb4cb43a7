/*
 * Opens SearchActivity with a search term and watches its results list, which is filled from the
 * fake site in the background. search builds and sets up the activity with the term under
 * EXTRA_SEARCH. The tests cover the matching posts and their order, the no-result text, loading a
 * further page on scroll, and a term changed in the fragment, whose later pages must use the new
 * term.
 */
package com.zalverel.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.datingscammers.android.R;
import com.zalverel.FakeSite;
import com.zalverel.Wait;
import com.zalverel.application.BaseApplication;
import com.zalverel.fragment.ListPostFragment;
import com.zalverel.listener.SearchPostRecyclerScrollListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Rule
	public FakeSite site = new FakeSite();

	SearchActivity search(String term) {
		Intent intent = new Intent(BaseApplication.getInstance(), SearchActivity.class).putExtra(SearchActivity.EXTRA_SEARCH, term);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	@Test
	public void listsExactlyTheMatchingPosts() throws Exception {
		site.newsPosts = 5;
		final RecyclerView list = search("apple").findViewById(R.id.gridViewArticles);
		// Waiting on laid-out children as well as the adapter count makes getChildAt safe in the
		// asserts below.
		Wait.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
		// With five posts on the site, "apple" matches posts 4 and 2, and the newer one comes
		// first.
		assertEquals("Post 4", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title_art)).getText().toString());
		assertEquals("Post 2", ((TextView) list.getChildAt(1).findViewById(R.id.txt_title_art)).getText().toString());
	}

	@Test
	public void noMatchShowsNothingText() throws Exception {
		final TextView nothing = search("pear").findViewById(R.id.txt_no_result);
		Wait.until(() -> nothing.getVisibility() == View.VISIBLE);
		assertEquals("Nothing found", nothing.getText().toString());
	}

	@Test
	public void scrollingLoadsTheNextPageOfResults() throws Exception {
		site.newsPosts = 30;
		final RecyclerView list = search("apple").findViewById(R.id.gridViewArticles);
		// The first page holds 10 results; a scroll far past the end must add the next page, for
		// 15 in all.
		Wait.until(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
		list.scrollBy(0, 100000);
		Wait.until(() -> list.getAdapter().getItemCount() == 15);
	}

	@Test
	public void aNewTermLoadsMoreOnlyForItself() throws Exception {
		site.newsPosts = 30;
		SearchActivity activity = search("apple");
		final RecyclerView list = activity.findViewById(R.id.gridViewArticles);
		Wait.until(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
		((ListPostFragment) activity.getSupportFragmentManager().getFragments().get(0))
				.loadPosts(SearchPostRecyclerScrollListener.fetchPage(activity, "apple", 1), "pear");
		list.scrollBy(0, 100000);
		Set<String> asked = new HashSet<String>();
		// takeRequest returns null once two seconds pass with no request, which ends the loop;
		// every request so far is collected as term plus page, such as "pear2".
		for (RecordedRequest r; (r = site.server.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
			asked.add(r.getRequestUrl().queryParameter("s") + r.getRequestUrl().queryParameter("page"));
		}
		assertTrue(asked.contains("pear2"));
		assertFalse(asked.contains("apple2"));
	}
}
