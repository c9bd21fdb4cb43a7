package com.zalverel.tools;

/**
 * The ad platforms, by the name the site's "advertising_platform" setting gives them.
 */
public enum AdType {
	ADMOB("admob"), FB("facebook"), MOPUB("mopub");

	private final String sharedPreferencesName;

	AdType(String sharedPreferencesName) {
		this.sharedPreferencesName = sharedPreferencesName;
	}

	public String getSharedPreferencesName() {
		return sharedPreferencesName;
	}
}
