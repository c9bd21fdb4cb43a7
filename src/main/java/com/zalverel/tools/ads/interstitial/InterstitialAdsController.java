package com.zalverel.tools.ads.interstitial;

import android.view.View;

/**
 * Keeps the interstitial ad shown between screens. The ad platforms here fill none, so it holds
 * one only once a platform gives it.
 */
public class InterstitialAdsController {

	private static final InterstitialAdsController instance = new InterstitialAdsController();

	private View interstitial;

	public static InterstitialAdsController getInstance() {
		return instance;
	}

	public void destroyInterstitial() {
		interstitial = null;
	}
}
