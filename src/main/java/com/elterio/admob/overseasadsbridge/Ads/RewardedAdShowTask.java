/*
 * Shows a rewarded ad taken from the loader's memory with getAdFromMemorySync. If the pair holds
 * an ad, it is shown in currentActivity with a RewardCallbackLogger and the optional callback
 * receives onAdExpose. Otherwise the pair's error code and message go to onAdError.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.cmn.base.ErrorResult;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

import kotlin.Pair;

public final class RewardedAdShowTask implements Runnable {

    public final RewardedAd rewardedAd;

    public RewardedAdShowTask(final RewardedAd ad) {
        this.rewardedAd = ad;
    }

    @Override
    public void run() {
        // loader must already be set on the RewardedAd. The request uses default params.
        final Pair<IRewardedAd, ErrorResult> pair =
                this.rewardedAd.loader.getAdFromMemorySync(
                        new ReqNativeAdParams.Builder().build());
        final IRewardedAd ad = pair.getFirst();
        final ErrorResult error = pair.getSecond();
        if (ad != null) {
            Log.w("LOAD_AD", "load ad success:" + ad);
            ad.show(rewardedAd.currentActivity, new RewardCallbackLogger());
            if (rewardedAd.callback != null) {
                rewardedAd.callback.onAdExpose();
            }
        } else {
            // The error is read without a null check, so the loader must return an error whenever
            // the ad is null.
            Log.w("LOAD_AD", "load ad fail:" + error);
            if (rewardedAd.callback != null) {
                rewardedAd.callback.onAdError(error.getErrCode(), error.getErrMsg());
            }
        }
    }
}
