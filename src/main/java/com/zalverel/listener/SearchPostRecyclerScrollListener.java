/*
 * Fetches further pages of search results as a list scrolls down and appends them to the list
 * shared with the adapter. fetchPage makes one blocking request, stores the posts and turns them
 * into list items. onScrolled decides when the next page is due, using loaded and loading so that
 * one request runs at a time and only after the previous page came back full.
 */
package com.zalverel.listener;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;

import com.zalverel.adapter.ListPostsAdapter;
import com.zalverel.network.ZalverelAPI;
import com.zalverel.object.Post;
import com.zalverel.object.PostListItem;
import com.zalverel.tools.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the next page of search results when the list is scrolled near its end.
 */
public class SearchPostRecyclerScrollListener extends RecyclerView.OnScrollListener {

	private final Context context;
	private final StaggeredGridLayoutManager layoutManager;
	private final String term;
	private final ProgressBar loadingMore;
	private final List<PostListItem> list;
	private final ListPostsAdapter adapter;
	/**
	 * How many results the list held after the last append. If the list is changed elsewhere it
	 * stops matching list.size(), and further loads halt.
	 */
	private int loaded;
	private boolean loading;

	public SearchPostRecyclerScrollListener(Context context, StaggeredGridLayoutManager layoutManager, String term,
			ProgressBar loadingMore, int loaded, List<PostListItem> list, ListPostsAdapter adapter) {
		this.context = context;
		this.layoutManager = layoutManager;
		this.term = term;
		this.loadingMore = loadingMore;
		this.loaded = loaded;
		this.list = list;
		this.adapter = adapter;
	}

	/**
	 * One page (from 1) of the results for the term, stored so that they open as articles, or
	 * null when the site does not answer.
	 */
	public static List<PostListItem> fetchPage(Context context, String term, int page) {
		List<Post> posts = new ZalverelAPI().search(term, page);
		if (posts == null) {
			return null;
		}
		CommonFunctions.storePostInDb(context, posts, null);
		List<PostListItem> items = new ArrayList<PostListItem>();
		for (Post post : posts) {
			items.add(new PostListItem(post));
		}
		return items;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// Acts on downward scrolls only, one load at a time, and only while loaded is a nonzero
		// multiple of POSTS_PER_PAGE and the view is near the end. With 20 results, for example,
		// more are asked for once row 17 is visible, since 17 >= 20 - 1 - 2.
		if (dy <= 0 || loading || loaded != list.size()
				|| !ListPostRecyclerScrollListener.nearEndOfWholePages(loaded, ListPostRecyclerScrollListener.lastVisible(layoutManager))) {
			return;
		}
		loading = true;
		loadingMore.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, List<PostListItem>>() {
			@Override
			protected List<PostListItem> doInBackground(Void... params) {
				// With 20 loaded and 10 per page, this asks for page 3.
				return fetchPage(context, term, loaded / ZalverelAPI.POSTS_PER_PAGE + 1);
			}

			@Override
			protected void onPostExecute(List<PostListItem> items) {
				loadingMore.setVisibility(View.GONE);
				// On failure nothing is added and loading is reset, so a later scroll retries the
				// same page.
				if (items != null) {
					list.addAll(items);
					// A page shorter than POSTS_PER_PAGE leaves loaded off a multiple, and no more
					// pages are asked for.
					loaded = list.size();
					adapter.notifyDataSetChanged();
				}
				loading = false;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
