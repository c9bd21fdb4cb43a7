/*
 * Exposes one method to an article WebView's script, which opens the chosen image's largest size
 * through ImageSaveListener.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalverel.listener.ImageSaveListener;
import com.zalverel.object.Image;

import java.util.List;

/**
 * What an article's script may call: "jsInterface.openImage(i)" opens the post's i-th image.
 */
public class ArticleJavascriptInterface {

	private final Activity activity;
	private final List<Image> images;
	private final WebView webView;

	public ArticleJavascriptInterface(Activity activity, List<Image> images, WebView webView) {
		this.activity = activity;
		this.images = images;
		this.webView = webView;
	}

	@JavascriptInterface
	public void openImage(int index) {
		// A null list, an index out of range or an image with no url is ignored, so openImage(3)
		// on three images does nothing.
		if (images != null && index >= 0 && index < images.size() && images.get(index).getLargest() != null) {
			new ImageSaveListener(activity, webView).launchImages(images.get(index).getLargest().url);
		}
	}
}
