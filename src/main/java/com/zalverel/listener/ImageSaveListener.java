package com.zalverel.listener;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zalverel.activity.PageActivity;
import com.zalverel.activity.WebActivity;

/**
 * Opens a tapped image on its own screen, where it can be viewed and saved.
 */
public class ImageSaveListener implements ImageClickListener {

	private final Activity activity;
	private final WebView webView;

	public ImageSaveListener(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void launchImages(String url) {
		if (url != null && url.length() > 0) {
			activity.startActivity(new Intent(activity, WebActivity.class).putExtra(PageActivity.EXTRA_URL, url));
		}
	}
}
