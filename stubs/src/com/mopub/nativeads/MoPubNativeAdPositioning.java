// Stand-in for MoPub's ad positioning, which no registry serves.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {
    public static class MoPubServerPositioning {
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }
}
