package com.zalverel.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.datingscammers.android.R;
import com.zalverel.listener.ShakeSensorListener;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

	private static BaseApplication instance;

	/**
	 * True from the resume that follows a stay in the background until the next resume.
	 */
	public static boolean wasInBackground;

	private static boolean paused;
	private static boolean leftApp;
	private static int startedActivities;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
		registerActivityLifecycleCallbacks(ShakeSensorListener.getShakeListener());
	}

	/**
	 * Marks that the home screen was paused: should every screen stop after this, the app went
	 * to the background.
	 */
	public static void activityPaused() {
		paused = true;
	}

	public String getSenderId() {
		return getString(R.string.gcm_sender_id);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedActivities++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivities--;
		if (startedActivities == 0 && paused) {
			leftApp = true;
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		wasInBackground = leftApp;
		leftApp = false;
		paused = false;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
