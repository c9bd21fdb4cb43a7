/*
 * Shows search results for the term in EXTRA_SEARCH in a ListPostFragment. onCreate attaches the
 * fragment synchronously, and onPostCreate fetches the first page of results off the main thread
 * and hands it to the fragment.
 */
package com.zalverel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.datingscammers.android.R;
import com.zalverel.fragment.ListPostFragment;
import com.zalverel.listener.SearchPostRecyclerScrollListener;
import com.zalverel.object.PostListItem;

import java.util.List;

/**
 * Lists the site's posts that hold the searched term (EXTRA_SEARCH).
 */
public class SearchActivity extends AppCompatActivity {

	public static String EXTRA_SEARCH = "SEARCH";

	private final ListPostFragment fragment = new ListPostFragment();
	private String term;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		// The transaction below places the fragment by this id.
		frame.setId(R.id.search_results);
		setContentView(frame);
		term = getIntent().getStringExtra(EXTRA_SEARCH);
		setTitle(term);
		fragment.setNothingText(getString(R.string.nothing_found));
		// commitNow attaches the fragment before onCreate returns, so it is in place by
		// onPostCreate.
		getSupportFragmentManager().beginTransaction().replace(R.id.search_results, fragment).commitNow();
	}

	/**
	 * The results' list has its views from here on.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		fragment.disablePull();
		fragment.displayLoading();
		new AsyncTask<Void, Void, List<PostListItem>>() {
			@Override
			protected List<PostListItem> doInBackground(Void... params) {
				// Only page 1 is fetched here. fetchPage may return null when the site does not
				// answer, and that null is passed on to loadPosts.
				return SearchPostRecyclerScrollListener.fetchPage(SearchActivity.this, term, 1);
			}

			@Override
			protected void onPostExecute(List<PostListItem> items) {
				// A screen that is closing gets no results.
				if (!isFinishing()) {
					fragment.loadPosts(items, term);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
