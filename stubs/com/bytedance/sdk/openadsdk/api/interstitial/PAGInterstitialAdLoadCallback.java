// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the load callback of an interstitial.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadCallback {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(int code, String message);
}
