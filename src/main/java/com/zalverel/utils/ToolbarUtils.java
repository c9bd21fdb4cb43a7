package com.zalverel.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;

/**
 * Colours the action bar as the site's settings say ("action_bar_color", "action_bar_text_dark").
 */
public class ToolbarUtils {

	public static void setupActionBar(Activity activity, Toolbar toolbar) {
		toolbar.setTitleTextColor(SettingsUtils.isActionBarTextDark() ? Color.GRAY : Color.WHITE);
	}

	public static void setBackgroundColor(Activity activity, Toolbar toolbar) {
		int color = getBackgroundColor(activity);
		if (color != 0) {
			toolbar.setBackgroundColor(color);
		}
	}

	/**
	 * @return the site's action bar colour, or 0 when it sets none
	 */
	public static int getBackgroundColor(Activity activity) {
		String color = SettingsUtils.getSettingsPreference(activity).getString("action_bar_color", "");
		try {
			return color.length() > 0 ? Color.parseColor(color) : 0;
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
