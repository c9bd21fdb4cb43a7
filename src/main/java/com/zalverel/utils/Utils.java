/*
 * Small helpers that read the default locale, the screen configuration and the display metrics,
 * plus a restart that clears the cached data before relaunching the app.
 */
package com.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;

import com.zalverel.sqlite.DatabaseHelper;

import java.util.Locale;

public class Utils {

	public static boolean isRTL() {
		return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
	}

	public static boolean isTablet(Context context) {
		// Masking screenLayout leaves only the size class, and large and xlarge screens count as
		// tablets.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int dpToPx(Context context, int dp) {
		// The cast truncates: 3 dp at density 2.625 gives 7.875, which is returned as 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Forgets the cached posts and menu, and starts the app again from its launcher screen.
	 */
	public static void cleanCacheAndRestartApp(Activity activity) {
		DatabaseHelper.getInstance(activity).clear();
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// NEW_TASK with CLEAR_TASK drops the current activity stack, so the launcher screen starts
		// in a fresh task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
