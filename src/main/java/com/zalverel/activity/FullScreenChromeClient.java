/*
 * Shows the view a WebView asks to put full screen on top of the activity's decor view, and
 * removes it again. customView and customViewCallback hold the one view shown, and the callback is
 * told when that view is hidden.
 */
package com.zalverel.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalverel.views.ZalverelChromeClient;

/**
 * Shows a page's full-screen view (a playing video) over the whole screen.
 */
public class FullScreenChromeClient extends ZalverelChromeClient {

	private View customView;
	private CustomViewCallback customViewCallback;

	public FullScreenChromeClient(Activity activity, WebView webView, ValueCallbackSettable valueCallbackSettable) {
		super(activity, webView, valueCallbackSettable);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only one full-screen view is shown at a time, and a second request is refused by hiding
		// it at once.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		customViewCallback = callback;
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideCustomView() {
		// With nothing shown, a repeated call returns without calling the callback again.
		if (customView == null) {
			return;
		}
		((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
		customView = null;
		customViewCallback.onCustomViewHidden();
	}
}
