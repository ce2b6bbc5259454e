/*
 * When run, builds a fresh loader for the stored context and position id and keeps it on the
 * shared RewardedAd, replacing any earlier loader. It then starts a preload with default-built
 * request parameters.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.content.Context;

import com.ixtavio.overseas.ad.entry.api.RewardedAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class PreloadRewardedAdTask implements Runnable {

    public final RewardedAd rewardedAd;
    public final Context context;
    public final String posId;

    public PreloadRewardedAdTask(RewardedAd rewardedAd, Context context, String posId) {
        this.rewardedAd = rewardedAd;
        this.context = context;
        this.posId = posId;
    }

    @Override
    public void run() {
        // The loader is stored before the preload starts, so later code reading rewardedAd.loader
        // sees this same instance.
        this.rewardedAd.loader = new RewardedAdLoader(this.context, this.posId, null);
        this.rewardedAd.loader.preLoadAd(new ReqNativeAdParams.Builder().build());
    }
}
