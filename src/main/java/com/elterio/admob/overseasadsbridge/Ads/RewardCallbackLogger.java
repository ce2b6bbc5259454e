/*
 * Reward callback that only writes to the log, at error level, either a show failure with its
 * message or a granted reward.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.ixtavio.overseas.ad.api.IRewardCallback;

public final class RewardCallbackLogger implements IRewardCallback {

    @Override 
    public final void onFailed(String message) {
        Log.e("RewardedAdActivity", "onAdShowFailed: " + message);
    }

    @Override 
    public final void onReward() {
        Log.e("RewardedAdActivity", "onReward: ");
    }
}
