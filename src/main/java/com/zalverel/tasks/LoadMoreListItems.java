/*
 * Runs one download of a category's posts. onPreExecute sets the shared downloading flag and
 * broadcasts the start. doInBackground fetches a page and stores it, and either onPostExecute or
 * onCancelled ends through finish. The category object carries the paging state, which is updated
 * only after a page arrives and is stored.
 */
package com.zalverel.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import com.zalverel.network.ZalverelAPI;
import com.zalverel.object.Category;
import com.zalverel.object.Post;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.UiLocker;

import java.util.List;

/**
 * Downloads a category's posts into the database: the first page, or with a load-more progress
 * bar the page after the last one loaded. Broadcasts "downloading-posts" at its start and end.
 */
public class LoadMoreListItems extends AsyncTask<Void, Void, Void> {

	private final Category category;
	private final Activity activity;
	private final ProgressBar loadingMore;
	private final SwipeRefreshLayout swipeRefreshLayout;
	private final Boolean firstPost;
	private final UiLocker uiLocker;

	public LoadMoreListItems(Category category, Activity activity, ProgressBar loadingMore,
			SwipeRefreshLayout swipeRefreshLayout, Boolean firstPost, UiLocker uiLocker) {
		this.category = category;
		this.activity = activity;
		this.loadingMore = loadingMore;
		this.swipeRefreshLayout = swipeRefreshLayout;
		this.firstPost = firstPost;
		this.uiLocker = uiLocker;
	}

	@Override
	protected void onPreExecute() {
		CommonFunctions.downloading = true;
		if (loadingMore != null) {
			loadingMore.setVisibility(View.VISIBLE);
		}
		broadcast(true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// With a load-more bar the next page is requested, so pagesLoaded 2 gives page 3. Without
		// one, page 1 is fetched and pagesLoaded restarts at 1.
		int page = loadingMore != null ? category.pagesLoaded + 1 : 1;
		List<Post> posts = new ZalverelAPI().getPosts(category.getSlug(), page);
		// A failed fetch (null) or a cancel leaves the paging state unchanged.
		if (posts != null && !isCancelled()) {
			CommonFunctions.storePostInDb(activity, posts, category);
			category.loaded = true;
			category.pagesLoaded = page;
			// Only a page of exactly POSTS_PER_PAGE posts counts as full.
			category.lastPageFull = posts.size() == ZalverelAPI.POSTS_PER_PAGE;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		finish();
	}

	@Override
	protected void onCancelled() {
		finish();
	}

	/**
	 * Both end paths share this, so the flag, progress views, UI lock and end broadcast are reset
	 * whether the task finished or was cancelled.
	 */
	private void finish() {
		CommonFunctions.downloading = false;
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
		if (loadingMore != null) {
			loadingMore.setVisibility(View.GONE);
		}
		if (uiLocker != null) {
			uiLocker.unlockUI();
		}
		broadcast(false);
	}

	private void broadcast(boolean start) {
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("downloading-posts")
				.putExtra("category-slug", category.getSlug()).putExtra("start", start));
	}
}
