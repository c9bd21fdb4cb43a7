package com.zalverel.tools;

import com.crashlytics.android.Crashlytics;
import com.zalverel.object.Post;

/**
 * Records what the reader opens in the crash reporter's log.
 */
public class EventsTracker {

	private static final EventsTracker tracker = new EventsTracker();

	public static EventsTracker getTracker() {
		return tracker;
	}

	public void trackPostOpen(Post post, String label, String source) {
		Crashlytics.log("post open: " + post.getId() + " " + post.getTitle() + label + (source != null ? source : ""));
	}
}
