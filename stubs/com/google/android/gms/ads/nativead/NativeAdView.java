// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: the view a native ad is shown in.
// setNativeAd counts the impression and makes the asset views report clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View advertiserView;
    private View callToActionView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        for (View view : new View[] {headlineView, advertiserView, callToActionView, mediaView}) {
            if (view != null) view.setOnClickListener(v -> ad.click());
        }
        ad.impression();
    }

    public void destroy() {
        removeAllViews();
    }
}
