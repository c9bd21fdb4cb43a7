/*
 * Loads a category's cached list rows off the main thread and then refreshes the screen with them.
 * doInBackground queries PostsTable for the first slug passed to execute. onPostExecute runs on
 * the main thread: it copies the rows into the shared list, hides the loading view, and shows
 * either the list or the empty label.
 */
package com.zalverel.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverel.adapter.ListPostsAdapter;
import com.zalverel.listener.ListPostRecyclerScrollListener;
import com.zalverel.object.PostListItem;
import com.zalverel.sqlite.PostsTable;

import java.util.List;

/**
 * Reads a category's stored posts (by slug) into the list and shows it, or the nothing label.
 */
public class ListPostLoaderTask extends AsyncTask<String, Void, List<PostListItem>> {

	private final Context context;
	private final List<PostListItem> list;
	private final ListPostsAdapter adapter;
	private final RecyclerView recyclerView;
	private final TextView nothing;
	private final LinearLayout loading;
	private final ListPostRecyclerScrollListener scrollListener;

	public ListPostLoaderTask(Context context, List<PostListItem> list, ListPostsAdapter adapter, RecyclerView recyclerView,
			TextView nothing, LinearLayout loading, ListPostRecyclerScrollListener scrollListener) {
		this.context = context;
		this.list = list;
		this.adapter = adapter;
		this.recyclerView = recyclerView;
		this.nothing = nothing;
		this.loading = loading;
		this.scrollListener = scrollListener;
	}

	@Override
	protected List<PostListItem> doInBackground(String... slugs) {
		PostsTable postsTable = new PostsTable(context);
		postsTable.open();
		// Only the first slug is read, so execute needs at least one argument.
		List<PostListItem> items = postsTable.getListItems(slugs[0]);
		postsTable.close();
		return items;
	}

	@Override
	protected void onPostExecute(List<PostListItem> items) {
		// The shared list is refilled in place before the adapter is told to redraw everything.
		list.clear();
		list.addAll(items);
		adapter.notifyDataSetChanged();
		loading.setVisibility(View.GONE);
		nothing.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		// Clearing first keeps the scroll listener from being added twice when the task runs again
		// for the same view.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(scrollListener);
	}
}
