// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: a loaded native ad with the text
// assets a template shows; it reports its impression and clicks to the loader's AdListener.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private AdListener listener;

    public NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "Test ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "AdMob";
    }

    void impression() {
        if (listener != null) listener.onAdImpression();
    }

    void click() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void destroy() {
        listener = null;
    }
}
