package com.zalverel.views;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

/**
 * A grid that survives its list changing under it during a layout pass.
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

	public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			Log.w("Grid", "list changed during layout", e);
		}
	}
}
