/*
 * Receives the reward outcome of a shown ad; ShowRewardedAdTask creates one for each show call. A
 * granted reward reaches the shared callback as onAdClose, skipped when no callback is set, while
 * failures are only logged.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IRewardCallback;

public final class RewardCallbackHandler implements IRewardCallback {
    public final ShowRewardedAdTask showTask;

    public RewardCallbackHandler(ShowRewardedAdTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void onReward() {
        Log.d("RewardedAdActivity", "onReward");
        AdsCallback cb = showTask.rewardedAd.callback;
        if (cb != null) {
            cb.onAdClose();
        }
    }

    @Override
    public void onFailed(String errorCode) {
        Log.d("RewardedAdActivity", "errorCode>>" + errorCode);
    }
}
