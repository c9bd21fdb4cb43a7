// Stand-in for the admob adapter library's ad preset, which no registry serves.
package com.clockbyte.admobadapter.expressads;

import com.google.android.gms.ads.AdSize;

public class ExpressAdPreset {
    private final String adUnitId;
    private final AdSize adSize;

    public ExpressAdPreset(String adUnitId, AdSize adSize) {
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }
}
