/*
 * Handles the result of a rewarded ad request for one position id. On success it puts the ad and
 * its position id on the shared RewardedAd, attaches a RewardedAdEventListener and then tells the
 * callback the ad is loaded. On failure it only logs and posts RetryAdLoadTask to the main thread
 * after 3000 ms; the callback is not told.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.api.IRewardedAdListener;

public final class RewardedAdLoadListener implements IRewardedAdListener {

    public final RewardedAd rewardedAd;
    public final String posId;

    public RewardedAdLoadListener(RewardedAd rewardedAd, String posId) {
        this.rewardedAd = rewardedAd;
        this.posId = posId;
    }

    @Override
    public void onError(IErrorResult errorResult) {
        Log.e("RewardedAdActivity", "onError:  Code:" + errorResult.getErrCode() + "   Msg:" + errorResult.getErrMsg());
        new Handler(Looper.getMainLooper()).postDelayed(new RetryAdLoadTask(this), 3000);
    }

    @Override
    public void onRewardedAdLoaded(IRewardedAd iRewardedAd) {
        rewardedAd.posId = posId;
        rewardedAd.rewardedAd = iRewardedAd;
        iRewardedAd.registerAdListener(new RewardedAdEventListener(this));
        AdsCallback cb = rewardedAd.callback;
        if (cb != null) {
            cb.onAdLoaded();
        }
    }
}
