/*
 * Watches the touches on a post list and, when a single tap ends over a row, passes that row's
 * adapter position to the OnPostSelectedListener; the listener's answer decides whether the touch
 * is taken from the list.
 */
package com.zalverel.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalverel.listener.OnPostSelectedListener;

/**
 * Turns a tap on a list row into the row's position.
 */
public class ListPostItemTouchListener implements RecyclerView.OnItemTouchListener {

	private final GestureDetector gestureDetector;
	private OnPostSelectedListener listener;

	public ListPostItemTouchListener(Activity activity) {
		// The detector reports true only when a single tap completes, so scrolls and long presses
		// never select a row.
		gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	public void setListener(OnPostSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
		View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
		if (gestureDetector.onTouchEvent(event) && child != null && listener != null) {
			int position = recyclerView.getChildAdapterPosition(child);
			// NO_POSITION means the row has no adapter position yet, e.g. while a layout is
			// pending, so the tap is ignored.
			return position != RecyclerView.NO_POSITION && listener.onPostSelected(position);
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
