// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: which views of a laid-out template
// take which asset.
package com.applovin.mediation.nativeAds;

import android.view.View;

/**
 * Keeps a template view and the ids of the views in it that take each asset; in this stub the
 * options container id is stored but no ad choices view is ever put there, unlike AppLovin's SDK.
 */
public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleId, advertiserId, bodyId, iconId, callToActionId, mediaId, optionsId;

    private MaxNativeAdViewBinder(Builder b) {
        mainView = b.mainView;
        titleId = b.titleId;
        advertiserId = b.advertiserId;
        bodyId = b.bodyId;
        iconId = b.iconId;
        callToActionId = b.callToActionId;
        mediaId = b.mediaId;
        optionsId = b.optionsId;
    }

    public static class Builder {
        private final View mainView;
        private int titleId, advertiserId, bodyId, iconId, callToActionId, mediaId, optionsId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            advertiserId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
