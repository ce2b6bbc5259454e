// Stand-in for the Yandex Mobile Ads SDK, an ad service not rebuilt here: which views of a native ad view take
// which asset.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.TextView;

public class NativeAdViewBinder {
    final NativeAdView nativeAdView;
    final TextView titleView, sponsoredView;
    final View callToActionView;
    final MediaView mediaView;

    private NativeAdViewBinder(Builder b) {
        nativeAdView = b.nativeAdView;
        titleView = b.titleView;
        sponsoredView = b.sponsoredView;
        callToActionView = b.callToActionView;
        mediaView = b.mediaView;
    }

    /**
     * This stub takes only title, sponsored, call-to-action and media views; the Yandex builder
     * also accepts body, icon, domain and other asset views.
     */
    public static class Builder {
        private final NativeAdView nativeAdView;
        private TextView titleView, sponsoredView;
        private View callToActionView;
        private MediaView mediaView;

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            sponsoredView = view;
            return this;
        }

        public Builder setCallToActionView(View view) {
            callToActionView = view;
            return this;
        }

        public Builder setMediaView(MediaView view) {
            mediaView = view;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
