// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: an app-open ad. loadAd answers on the main
// thread with an ad, or with a no-fill error for a placement id with "error" or "fail" in it.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;
import com.bytedance.sdk.openadsdk.api.PangleAd;

import standin.AdScreen;

public class PAGAppOpenAd extends PangleAd {
    private PAGAppOpenAd(String placementId) {
        super(placementId);
    }

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadCallback callback) {
        AdScreen.post(() -> {
            if (AdScreen.fails(placementId)) {
                callback.onError(20001, "no ad");
            } else {
                callback.onAdLoaded(new PAGAppOpenAd(placementId));
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionCallback callback) {
        setCallback(callback);
    }

    public void show(Activity activity) {
        show(activity, TTAppOpenAdActivity.class);
    }
}
