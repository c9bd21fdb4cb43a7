// Stand-in for MoPub's view binder, which no registry serves: it keeps the ids of an ad row's views.
package com.mopub.nativeads;

/**
 * Holds an ad row's view ids; this stub's build() returns one shared binder, where MoPub's builds
 * a new one.
 */
public class ViewBinder {
    public final int layoutId;
    public int mainImageId, iconImageId, titleId, textId, callToActionId, privacyInformationIconImageId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final ViewBinder binder;

        public Builder(int layoutId) {
            binder = new ViewBinder(layoutId);
        }

        public Builder mainImageId(int id) { binder.mainImageId = id; return this; }

        public Builder iconImageId(int id) { binder.iconImageId = id; return this; }

        public Builder titleId(int id) { binder.titleId = id; return this; }

        public Builder textId(int id) { binder.textId = id; return this; }

        public Builder callToActionId(int id) { binder.callToActionId = id; return this; }

        public Builder privacyInformationIconImageId(int id) { binder.privacyInformationIconImageId = id; return this; }

        public ViewBinder build() {
            return binder;
        }
    }
}
