package com.zalverel.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalverel.dialog.ShakeSensorDialogFragment;
import com.zalverel.utils.SettingsUtils;

/**
 * In demo mode, a shake of the device opens the site address dialog over the screen in front.
 */
public class ShakeSensorListener implements SensorEventListener, Application.ActivityLifecycleCallbacks {

	private static final String DIALOG_TAG = "ShakeSensorDialog";
	/**
	 * How many times gravity the acceleration must reach, and how long between two shakes.
	 */
	private static final float SHAKE_THRESHOLD = 2.7f;
	private static final long SHAKE_GAP_MS = 1000;

	private static final ShakeSensorListener shakeListener = new ShakeSensorListener();

	private Activity current;
	private long lastShake = -SHAKE_GAP_MS;

	public static ShakeSensorListener getShakeListener() {
		return shakeListener;
	}

	/**
	 * Opens the dialog, filled with the address (or with the site's when null).
	 */
	public void showDialog(String address) {
		if (current == null || current.getFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
			return;
		}
		ShakeSensorDialogFragment dialog = new ShakeSensorDialogFragment();
		Bundle args = new Bundle();
		args.putString(ShakeSensorDialogFragment.ADDRESS, address);
		dialog.setArguments(args);
		dialog.show(current.getFragmentManager(), DIALOG_TAG);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.elapsedRealtime();
		if (gForce > SHAKE_THRESHOLD && now - lastShake > SHAKE_GAP_MS && SettingsUtils.isInDemoMode()) {
			lastShake = now;
			showDialog(null);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		current = activity;
		if (SettingsUtils.isInDemoMode()) {
			SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometer != null) {
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		if (current == activity) {
			current = null;
		}
	}

	/**
	 * A screen is in front from its creation, so that it can open the dialog in onCreate.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		current = activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
