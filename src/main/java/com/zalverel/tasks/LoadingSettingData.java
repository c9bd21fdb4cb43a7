/*
 * Downloads the site's settings as one JSON object on a background thread and writes each key into
 * the settings preferences. A failed fetch leaves the preferences untouched.
 */
package com.zalverel.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zalverel.application.BaseApplication;
import com.zalverel.network.ZalverelAPI;
import com.zalverel.utils.SettingsUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fetches the site's settings into the preferences: numbers as ints, flags as booleans, the rest
 * as text.
 */
public class LoadingSettingData extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		JSONObject settings = new ZalverelAPI().getSettings();
		if (settings == null) {
			return null;
		}
		SharedPreferences.Editor editor = SettingsUtils.getSettingsPreference(BaseApplication.getInstance()).edit();
		for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = settings.opt(key);
			if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else {
				editor.putString(key, String.valueOf(value));
			}
		}
		editor.apply();
		return null;
	}
}
