// Stand-in for the Yandex Mobile Ads SDK, an ad service not rebuilt here: loads native ads. loadAd answers on
// the main thread with an ad, or with a no-fill error for a unit id with "error" or "fail" in it.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;

import standin.AdScreen;

public class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        AdScreen.post(() -> {
            if (listener == null) return;
            if (AdScreen.fails(configuration.adUnitId)) {
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No ads"));
            } else {
                listener.onAdLoaded(new NativeAd());
            }
        });
    }
}
