/*
 * Runs in the background through a copy of the given post items and asks Glide to download each
 * image at full size into its cache. It stops early when cancelled.
 */
package com.zalverel.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zalverel.object.PostListItem;
import com.zalverel.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the list's images into Glide's cache ahead of scrolling.
 */
public class ImageDownloaderTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final List<PostListItem> items;

	public ImageDownloaderTask(Context context, List<PostListItem> items) {
		// The application context keeps the task from holding on to a screen that may close before
		// the task ends.
		this.context = context.getApplicationContext();
		// Copied, so changes to the caller's list during the loop do not reach it.
		this.items = new ArrayList<PostListItem>(items);
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (PostListItem item : items) {
			if (isCancelled()) {
				break;
			}
			if (!TextUtils.isEmpty(item.image_url)) {
				// A path starting with / is prefixed with the site root.
				String url = item.image_url.startsWith("/") ? SettingsUtils.getRootUrl() + item.image_url : item.image_url;
				Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
			}
		}
		return null;
	}
}
