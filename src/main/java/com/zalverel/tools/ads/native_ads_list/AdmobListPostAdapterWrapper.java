package com.zalverel.tools.ads.native_ads_list;

import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;

/**
 * The posts with AdMob express ads, which the admob adapter places and loads itself.
 */
public class AdmobListPostAdapterWrapper extends ListPostAdapterWrapper {

	private final AdmobExpressRecyclerAdapterWrapper wrapper;

	public AdmobListPostAdapterWrapper(AdmobExpressRecyclerAdapterWrapper wrapper) {
		super(wrapper);
		this.wrapper = wrapper;
	}

	@Override
	public void release() {
		wrapper.release();
	}
}
