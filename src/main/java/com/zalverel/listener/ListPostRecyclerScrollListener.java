package com.zalverel.listener;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.ProgressBar;

import com.zalverel.config.Config;
import com.zalverel.network.ZalverelAPI;
import com.zalverel.object.Category;
import com.zalverel.tasks.LoadMoreListItems;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.UiLocker;

/**
 * Downloads a category's next page when its list is scrolled near the end, while the last page
 * the site sent was full.
 */
public class ListPostRecyclerScrollListener extends RecyclerView.OnScrollListener {

	/**
	 * How many rows before the end the next page is asked for.
	 */
	public static final int THRESHOLD = 2;

	private final Context context;
	private final StaggeredGridLayoutManager layoutManager;
	private final Category category;
	private final ProgressBar loadingMore;
	private final UiLocker uiLocker;

	public ListPostRecyclerScrollListener(Context context, StaggeredGridLayoutManager layoutManager, Category category,
			ProgressBar loadingMore, UiLocker uiLocker) {
		this.context = context;
		this.layoutManager = layoutManager;
		this.category = category;
		this.loadingMore = loadingMore;
		this.uiLocker = uiLocker;
	}

	/**
	 * @return whether a list of that many rows, shown down to lastVisible, wants its next page
	 */
	public static boolean nearEndOfWholePages(int total, int lastVisible) {
		return total > 0 && total % ZalverelAPI.POSTS_PER_PAGE == 0 && nearEnd(total, lastVisible);
	}

	static boolean nearEnd(int total, int lastVisible) {
		return lastVisible >= total - 1 - THRESHOLD;
	}

	static int lastVisible(StaggeredGridLayoutManager layoutManager) {
		int last = -1;
		for (int position : layoutManager.findLastVisibleItemPositions(null)) {
			last = Math.max(last, position);
		}
		return last;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (dy <= 0 || CommonFunctions.downloading || Config.ALL_POSTS.equals(category.getSlug()) || !category.lastPageFull
				|| !nearEnd(layoutManager.getItemCount(), lastVisible(layoutManager))) {
			return;
		}
		new LoadMoreListItems(category, (Activity) context, loadingMore, null, false, uiLocker)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
