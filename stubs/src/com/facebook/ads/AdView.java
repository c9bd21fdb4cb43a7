// Stand-in for the Facebook Audience Network banner, which no registry serves: like a network
// that fills no ad, it stays an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final String placementId;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void loadAd() {
    }

    public void destroy() {
        removeAllViews();
    }
}
