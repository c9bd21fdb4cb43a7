package com.zalverel.activity;

import android.os.Bundle;

/**
 * Shows a link (PageActivity.EXTRA_URL); the links tapped in it load here too.
 */
public class WebActivity extends PageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.setAllowOpenBrowserActivity(false);
	}
}
