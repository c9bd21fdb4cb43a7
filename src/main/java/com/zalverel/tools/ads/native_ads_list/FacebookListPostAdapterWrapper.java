/*
 * Exposes a FacebookNativeRecyclerAdapterWrapper through the post list's wrapper type, passing its
 * ad-position and content-position questions and its ad loading straight to it, while release
 * keeps the base class's empty behaviour.
 */
package com.zalverel.tools.ads.native_ads_list;

import com.zalverel.tools.ads.native_ads_list.facebook.FacebookNativeRecyclerAdapterWrapper;

/**
 * The posts with Facebook native ads.
 */
public class FacebookListPostAdapterWrapper extends ListPostAdapterWrapper {

	private final FacebookNativeRecyclerAdapterWrapper wrapper;

	public FacebookListPostAdapterWrapper(FacebookNativeRecyclerAdapterWrapper wrapper) {
		super(wrapper);
		this.wrapper = wrapper;
	}

	@Override
	public boolean isAdPosition(int position) {
		return wrapper.isAdPosition(position);
	}

	@Override
	public int getOriginalContentPosition(int position) {
		return wrapper.getOriginalContentPosition(position);
	}

	@Override
	public void loadAds(String adUnitId) {
		// Ads are requested with the placement id the wrapped adapter was constructed with, not
		// with the id passed in here.
		wrapper.loadAds();
	}
}
