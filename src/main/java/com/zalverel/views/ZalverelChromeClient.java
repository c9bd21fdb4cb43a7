package com.zalverel.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a page's file input pick a file: the chooser's answer goes back through the screen.
 */
public class ZalverelChromeClient extends WebChromeClient {

	public static final int FILE_CHOOSER_REQUEST = 7;

	/**
	 * A screen that keeps the page's file callback until the chooser answers.
	 */
	public interface ValueCallbackSettable {
		void setValueCallback(ValueCallback<Uri[]> callback);
	}

	protected final Activity activity;
	protected final WebView webView;
	private final ValueCallbackSettable valueCallbackSettable;

	public ZalverelChromeClient(Activity activity, WebView webView, ValueCallbackSettable valueCallbackSettable) {
		this.activity = activity;
		this.webView = webView;
		this.valueCallbackSettable = valueCallbackSettable;
	}

	@Override
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
		if (valueCallbackSettable == null) {
			return false;
		}
		valueCallbackSettable.setValueCallback(callback);
		activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
		return true;
	}

	/**
	 * Hands the chooser's answer to the callback.
	 *
	 * @return whether the result was the chooser's
	 */
	public static boolean deliverFile(ValueCallback<Uri[]> callback, int requestCode, int resultCode, Intent data) {
		if (requestCode != FILE_CHOOSER_REQUEST || callback == null) {
			return false;
		}
		callback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
		return true;
	}
}
