package com.zalverel.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalverel.utils.SettingsUtils;

/**
 * The reader's own choices.
 */
public class MySharedPreferences {

	private final SharedPreferences settings;

	public MySharedPreferences(Context context) {
		settings = SettingsUtils.getSettingsPreference(context);
	}

	/**
	 * Whether push notifications are shown.
	 */
	public boolean getPreferencesPush() {
		return CommonFunctions.getBooleanPreference(settings, "push_enabled", true);
	}

	/**
	 * Whether the reader wants the pushes of every category.
	 */
	public boolean getPreferencesAll() {
		return CommonFunctions.getBooleanPreference(settings, "push_all", false);
	}

	public static boolean willShowCommentsCount(Context context) {
		return CommonFunctions.getBooleanPreference(SettingsUtils.getSettingsPreference(context), "show_comments_count", false);
	}
}
