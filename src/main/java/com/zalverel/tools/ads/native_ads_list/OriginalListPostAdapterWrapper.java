package com.zalverel.tools.ads.native_ads_list;

import com.zalverel.adapter.ListPostsAdapter;

/**
 * The posts alone, with no ads.
 */
public class OriginalListPostAdapterWrapper extends ListPostAdapterWrapper {

	public OriginalListPostAdapterWrapper(ListPostsAdapter adapter) {
		super(adapter);
	}
}
