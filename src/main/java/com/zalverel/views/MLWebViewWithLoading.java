/*
 * Builds an MLWebView and a centred progress bar in code, stacks them in one frame, and forwards
 * the web view's setup, clients, settings and content loading to it. Article HTML comes from a
 * Post, taken from the parent fragment when the caller passes none, and long presses on images
 * report the image's address.
 */
package com.zalverel.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalverel.fragment.ArticleFragment;
import com.zalverel.listener.ImageClickListener;
import com.zalverel.object.Post;

/**
 * An article's web view with a progress wheel over it.
 */
public class MLWebViewWithLoading extends FrameLayout {

	private final MLWebView webView;
	private final ProgressBar progress;
	private ArticleFragment parent;

	public MLWebViewWithLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new MLWebView(context);
		// Added before the progress bar, so the bar is drawn on top of the page.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		progress = new ProgressBar(context);
		// Stays hidden until enableProgress(true) is called.
		progress.setVisibility(View.GONE);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public MLWebView getWebView() {
		return webView;
	}

	public void enableProgress(boolean enable) {
		progress.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setParent(ArticleFragment parent) {
		this.parent = parent;
	}

	public void setup(Activity activity, WebViewClient client) {
		webView.setup(activity, client);
	}

	public void setWebChromeClient(WebChromeClient client) {
		webView.setWebChromeClient(client);
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	public WebSettings getSettings() {
		return webView.getSettings();
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	/**
	 * A long press on an image hands its address to the listener.
	 */
	public void setImageTouchListener(final ImageClickListener listener) {
		webView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The hit test describes the last touch; IMAGE_TYPE is a plain image and
				// SRC_IMAGE_ANCHOR_TYPE an image inside a link, and for both getExtra's string is
				// handed on.
				WebView.HitTestResult result = webView.getHitTestResult();
				if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
						|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
					listener.launchImages(result.getExtra());
					return true;
				}
				// Returning false leaves every other long press to the web view's default
				// handling.
				return false;
			}
		});
	}

	/**
	 * Shows the post again (the parent fragment's when none is given), or the error layout when
	 * there is none.
	 */
	public void reloadArticle(Activity activity, Post post, RelativeLayout layoutError) {
		if (post == null && parent != null) {
			post = parent.getPost();
		}
		if (post == null) {
			layoutError.setVisibility(View.VISIBLE);
			return;
		}
		// The post's URL is the base, so relative links and images in its content resolve against
		// it.
		loadDataWithBaseURL(post.getURL(), post.getContent(), "text/html", "UTF-8", null);
	}
}
