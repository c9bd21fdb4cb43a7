// Stand-in for the Facebook Audience Network native ads manager, which no registry serves: like a
// network that fills no ad, it loads none.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void loadAds() {
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
