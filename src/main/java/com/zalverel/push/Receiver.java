package com.zalverel.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM's messages and hands each to GcmIntentService, keeping the device awake until the
 * service calls completeWakefulIntent.
 */
public class Receiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
		startWakefulService(context, intent);
		setResultCode(Activity.RESULT_OK);
	}
}
