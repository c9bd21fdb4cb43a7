package com.zalverel.tools.ads.native_ads_list;

import com.mopub.nativeads.MoPubRecyclerAdapter;

/**
 * The posts with MoPub native ads where MoPub's server places them.
 */
public class MopubListPostAdapterWrapper extends ListPostAdapterWrapper {

	private final MoPubRecyclerAdapter adapter;

	public MopubListPostAdapterWrapper(MoPubRecyclerAdapter adapter) {
		super(adapter);
		this.adapter = adapter;
	}

	@Override
	public void loadAds(String adUnitId) {
		adapter.loadAds(adUnitId);
	}

	@Override
	public void release() {
		adapter.destroy();
	}
}
