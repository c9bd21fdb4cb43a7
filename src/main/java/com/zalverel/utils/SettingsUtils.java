package com.zalverel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.datingscammers.android.R;
import com.zalverel.application.BaseApplication;
import com.zalverel.tools.CommonFunctions;

/**
 * The app's settings: the site's, fetched by LoadingSettingData, and the address of the site.
 */
public class SettingsUtils {

	public static SharedPreferences getSettingsPreference(Context context) {
		return context.getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		return getSettingsPreference(BaseApplication.getInstance());
	}

	private static boolean flag(String key, boolean defaultValue) {
		return CommonFunctions.getBooleanPreference(prefs(), key, defaultValue);
	}

	/**
	 * The site's address, with no slash at its end.
	 */
	public static String getRootUrl() {
		return prefs().getString("root_url", BaseApplication.getInstance().getString(R.string.root_url));
	}

	/**
	 * The plugin's path on a site.
	 */
	public static String getPluginUrl() {
		return BaseApplication.getInstance().getString(R.string.plugin_path);
	}

	/**
	 * The plugin's address that the API calls, as the demo dialog stores it.
	 */
	public static String getApiUrl() {
		return prefs().getString("plugin_url", getRootUrl() + getPluginUrl());
	}

	/**
	 * A page's address, less the page id.
	 */
	public static String getPageUrl() {
		return getApiUrl() + "?action=page&id=";
	}

	public static String getPushUrl() {
		return prefs().getString("push_url", BaseApplication.getInstance().getString(R.string.push_url));
	}

	public static boolean isActionBarTextDark() {
		return flag("action_bar_text_dark", false);
	}

	public static boolean isBottomAds() {
		return flag("bottom_ads", false);
	}

	public static String getDateType() {
		return prefs().getString("date_type", "relative");
	}

	public static boolean willUseAndroidTab(Context context) {
		return CommonFunctions.getBooleanPreference(getSettingsPreference(context), "android_tabs", true);
	}

	public static boolean hasStaticHome() {
		return prefs().getInt("home_page_type", 0) > 0;
	}

	public static boolean isInDemoMode() {
		return flag("demo_mode", false);
	}

	public static boolean isInDemoModeButHasNoUrl() {
		return isInDemoMode() && !prefs().contains("root_url");
	}
}
