package com.zalverel.tools;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalverel.activity.PageActivity;
import com.zalverel.activity.WebActivity;
import com.zalverel.views.MLWebView;

/**
 * Opens the links tapped in a web view on the link screen, unless its MLWebView keeps them.
 */
public class ZalverelWebViewClient extends WebViewClient {

	private final Activity activity;
	private final WebView webView;

	public ZalverelWebViewClient(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (view instanceof MLWebView && ((MLWebView) view).keepsUrl()) {
			return false;
		}
		activity.startActivity(new Intent(activity, WebActivity.class).putExtra(PageActivity.EXTRA_URL, url));
		return true;
	}
}
