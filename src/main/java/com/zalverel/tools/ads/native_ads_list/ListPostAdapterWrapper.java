package com.zalverel.tools.ads.native_ads_list;

import android.support.v7.widget.RecyclerView;

/**
 * The adapter a post list shows: the posts, with the ads of one platform between them. Positions
 * are the list's; the original content position is the post's index.
 */
public abstract class ListPostAdapterWrapper {

	private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> mAdapter;

	protected ListPostAdapterWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
		this.mAdapter = adapter;
	}

	public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getmAdapter() {
		return mAdapter;
	}

	public int getItemCount() {
		return mAdapter.getItemCount();
	}

	public boolean isAdPosition(int position) {
		return false;
	}

	public int getOriginalContentPosition(int position) {
		return position;
	}

	public void loadAds(String adUnitId) {
	}

	public void release() {
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
}
