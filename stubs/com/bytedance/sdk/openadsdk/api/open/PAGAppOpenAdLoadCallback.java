// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the load callback of an app-open ad.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadCallback {
    void onAdLoaded(PAGAppOpenAd ad);

    void onError(int code, String message);
}
