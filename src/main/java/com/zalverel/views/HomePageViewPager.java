package com.zalverel.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home screen's pager; swiping between categories works only while enabled (with tabs).
 */
public class HomePageViewPager extends ViewPager {

	public boolean enabled = true;

	public HomePageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return enabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return enabled && super.onTouchEvent(event);
	}
}
