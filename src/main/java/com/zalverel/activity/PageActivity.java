package com.zalverel.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalverel.object.Page;
import com.zalverel.views.MLWebView;

import java.util.List;

/**
 * Shows one of the site's pages; the links tapped in it open on the link screen.
 */
public class PageActivity extends AppCompatActivity {

	public static String EXTRA_ID = "PAGE_ID";
	public static String EXTRA_URL = "PAGE_URL";

	protected MLWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new MLWebView(this);
		setContentView(webView);
		webView.setup(this, null);
		webView.loadHomepage(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * @return the page of that id, or null
	 */
	public static Page getPage(int id, List<Page> pages) {
		if (pages != null) {
			for (Page page : pages) {
				if (page.getId() == id) {
					return page;
				}
			}
		}
		return null;
	}
}
