// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: an interstitial. loadAd answers on the main
// thread with an ad, or with a no-fill error for a placement id with "error" or "fail" in it.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.api.PangleAd;

import standin.AdScreen;

public class PAGInterstitialAd extends PangleAd {
    private PAGInterstitialAd(String placementId) {
        super(placementId);
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        AdScreen.post(() -> {
            if (AdScreen.fails(placementId)) {
                callback.onError(20001, "no ad");
            } else {
                callback.onAdLoaded(new PAGInterstitialAd(placementId));
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionCallback callback) {
        setCallback(callback);
    }

    public void show(Activity activity) {
        show(activity, TTFullScreenVideoActivity.class);
    }
}
