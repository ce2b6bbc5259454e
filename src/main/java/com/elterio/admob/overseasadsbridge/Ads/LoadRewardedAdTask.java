/*
 * Wraps a loader and its request parameters so the load call can be handed off as a Runnable, for
 * example posted to a Handler, and run later.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import com.ixtavio.overseas.ad.entry.api.RewardedAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class LoadRewardedAdTask implements Runnable {
    public final RewardedAdLoader loader;
    public final ReqNativeAdParams params;

    public LoadRewardedAdTask(RewardedAdLoader loader, ReqNativeAdParams params) {
        this.loader = loader;
        this.params = params;
    }

    @Override
    public void run() {
        loader.loadAd(params);
    }
}
