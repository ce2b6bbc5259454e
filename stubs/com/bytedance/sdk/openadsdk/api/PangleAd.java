// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: a loaded full-screen ad. show opens
// the SDK's plain ad screen once, which reports shown, clicked (on a tap) and dismissed (on close).
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import standin.AdScreen;

public abstract class PangleAd {
    private final PAGRevenueInfo revenueInfo;
    private PAGAdInteractionCallback callback;
    private boolean ready = true;

    protected PangleAd(String placementId) {
        revenueInfo = new PAGRevenueInfo(new PAGAdEcpmInfo("pangle", placementId));
    }

    public PAGRevenueInfo getPAGRevenueInfo() {
        return revenueInfo;
    }

    public boolean isReady() {
        return ready;
    }

    protected void setCallback(PAGAdInteractionCallback callback) {
        this.callback = callback;
    }

    protected void show(Activity activity, Class<? extends AdScreen> screen) {
        ready = false;
        AdScreen.open(activity, screen, new AdScreen.Events() {
            @Override public void onShown() {
                if (callback != null) callback.onAdShowed();
            }

            @Override public void onClicked() {
                if (callback != null) callback.onAdClicked();
            }

            @Override public void onClosed() {
                if (callback != null) callback.onAdDismissed();
            }
        });
    }
}
