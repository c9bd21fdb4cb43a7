package com.zalverel.tools.ads.interstitial;

/**
 * Keeps the interstitial ad shown between screens. The ad platforms here fill no interstitial, so
 * there is never one to destroy.
 */
public class InterstitialAdsController {

	private static final InterstitialAdsController instance = new InterstitialAdsController();

	public static InterstitialAdsController getInstance() {
		return instance;
	}

	public void destroyInterstitial() {
	}
}
