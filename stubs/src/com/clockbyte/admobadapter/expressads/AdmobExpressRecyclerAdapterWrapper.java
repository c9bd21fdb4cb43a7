// Stand-in for the admob adapter library's list wrapper, which no registry serves: no ad is
// filled, so the list shows the app's rows unchanged.
package com.clockbyte.admobadapter.expressads;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import standin.ContentOnlyAdapter;

public class AdmobExpressRecyclerAdapterWrapper extends ContentOnlyAdapter {
    private int limitOfAds;
    private int noOfDataBetweenAds;
    private int firstAdIndex;

    public AdmobExpressRecyclerAdapterWrapper(Context context, List<ExpressAdPreset> presets) {
    }

    /**
     * Where an ad would be put; overridden by the app for its own container.
     */
    protected ViewGroup getAdViewWrapper(ViewGroup parent) {
        return parent;
    }

    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    public void release() {
    }
}
