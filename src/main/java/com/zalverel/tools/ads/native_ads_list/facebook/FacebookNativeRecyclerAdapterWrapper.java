/*
 * Wraps a content adapter and shows its rows with Facebook native ads between them, mapping each
 * list position either to an ad slot or to the content row behind it. adsShown works out how many
 * slots exist from the content count, the spacing and the ads in hand, and the count, type,
 * position and bind methods all derive from it. setAdapter must come first, since those methods
 * read the adapter, and setLimitOfAds must come before loadAds, which requests that many ads.
 */
package com.zalverel.tools.ads.native_ads_list.facebook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts Facebook native ads between a list's rows: the first after firstAdIndex rows, then one
 * after every noOfDataBetweenAds rows, as many as were loaded and at most limitOfAds.
 */
public class FacebookNativeRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type kept for ad rows; content view types pass through unchanged, so the content
	 * adapter must not use this value.
	 */
	private static final int TYPE_AD = Integer.MAX_VALUE;

	private final Context context;
	private final String placementId;
	private final NativeAdView.Type type;
	private final List<NativeAd> ads = new ArrayList<NativeAd>();
	private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
	private int limitOfAds;
	private int noOfDataBetweenAds = 1;
	private int firstAdIndex;

	public FacebookNativeRecyclerAdapterWrapper(Context context, String placementId, NativeAdView.Type type) {
		this.context = context;
		this.placementId = placementId;
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
		this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
		// A full change in the content reruns this adapter's notifyDataSetChanged, so the ad count
		// and positions are worked out again for the new rows.
		this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public void setLimitOfAds(int limitOfAds) {
		this.limitOfAds = limitOfAds;
	}

	public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
		this.noOfDataBetweenAds = noOfDataBetweenAds;
	}

	public void setFirstAdIndex(int firstAdIndex) {
		this.firstAdIndex = firstAdIndex;
	}

	public void loadAds() {
		NativeAdsManager manager = new NativeAdsManager(context, placementId, limitOfAds);
		manager.loadAds();
		ads.clear();
		for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
			ads.add(manager.nextNativeAd());
		}
		notifyDataSetChanged();
	}

	private int adsShown() {
		int rows = adapter.getItemCount();
		// No slot exists before firstAdIndex content rows, then one more per noOfDataBetweenAds
		// rows; e.g. 10 rows, firstAdIndex 2 and spacing 4 give (10-2)/4+1 = 3.
		int room = rows < firstAdIndex ? 0 : (rows - firstAdIndex) / noOfDataBetweenAds + 1;
		return Math.min(Math.min(ads.size(), limitOfAds), room);
	}

	public boolean isAdPosition(int position) {
		int offset = position - firstAdIndex;
		// Ads sit every spacing+1 positions from firstAdIndex; with spacing 4 and firstAdIndex 2
		// they fall at 2, 7 and 12 while three are shown.
		return offset >= 0 && offset % (noOfDataBetweenAds + 1) == 0 && offset / (noOfDataBetweenAds + 1) < adsShown();
	}

	public int getOriginalContentPosition(int position) {
		int offset = position - firstAdIndex;
		// Subtracts the ads above the position; e.g. position 8 has offset 6, so (6-1)/5+1 = 2 ads
		// come before it and it shows content row 6.
		return offset <= 0 ? position : position - Math.min(adsShown(), (offset - 1) / (noOfDataBetweenAds + 1) + 1);
	}

	@Override
	public int getItemCount() {
		return adapter.getItemCount() + adsShown();
	}

	@Override
	public int getItemViewType(int position) {
		return isAdPosition(position) ? TYPE_AD : adapter.getItemViewType(getOriginalContentPosition(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_AD) {
			return new RecyclerView.ViewHolder(new android.widget.FrameLayout(parent.getContext())) {
			};
		}
		return adapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isAdPosition(position)) {
			ViewGroup frame = (ViewGroup) holder.itemView;
			// A recycled frame may still hold an earlier ad, so it is emptied before this slot's
			// ad is rendered into it.
			frame.removeAllViews();
			frame.addView(NativeAdView.render(context, ads.get((position - firstAdIndex) / (noOfDataBetweenAds + 1)), type));
		} else {
			adapter.onBindViewHolder(holder, getOriginalContentPosition(position));
		}
	}
}
