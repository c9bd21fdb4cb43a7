// Stand-in for MoPub's native ad renderer, which no registry serves.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
