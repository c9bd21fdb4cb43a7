// Stand-in for MoPub's list adapter, which no registry serves: no ad is filled, so the list shows
// the app's rows unchanged.
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import standin.ContentOnlyAdapter;

public class MoPubRecyclerAdapter extends ContentOnlyAdapter {
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
                                MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        setAdapter(adapter);
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void loadAds(String adUnitId) {
    }

    public void destroy() {
    }
}
