package com.zalverel.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalverel.tools.ZalverelWebViewClient;

/**
 * A web view whose tapped links open on the link screen, unless it is told to keep them.
 */
public class MLWebView extends WebView {

	private boolean allowOpenBrowserActivity = true;
	private boolean ignoreFirstUrl;
	private boolean firstUrlSeen;

	public MLWebView(Context context) {
		super(context);
	}

	public MLWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With no client given, links go through a ZalverelWebViewClient.
	 */
	public void setup(Activity activity, WebViewClient client) {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(client != null ? client : new ZalverelWebViewClient(activity, this));
	}

	public void setAllowOpenBrowserActivity(boolean allowOpenBrowserActivity) {
		this.allowOpenBrowserActivity = allowOpenBrowserActivity;
	}

	/**
	 * The first address asked for after loadHomepage (a redirect) loads here whatever the rule.
	 */
	public void setIgnoreFirstUrl(boolean ignoreFirstUrl) {
		this.ignoreFirstUrl = ignoreFirstUrl;
	}

	public void loadHomepage(String url) {
		firstUrlSeen = false;
		loadUrl(url);
	}

	/**
	 * @return whether a link about to open loads in this view
	 */
	public boolean keepsUrl() {
		if (ignoreFirstUrl && !firstUrlSeen) {
			firstUrlSeen = true;
			return true;
		}
		return !allowOpenBrowserActivity;
	}
}
