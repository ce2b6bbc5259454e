/*
 * Shows the ad held on the shared RewardedAd in its current activity, but only when the ad is
 * present and still valid and NetworkUtils reports a network. If any check fails, a short
 * "Advertisement not ready" toast appears instead and the callback receives nothing.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;
import android.widget.Toast;

import com.elterio.admob.overseasadsbridge.Utils.NetworkUtils;
import com.ixtavio.overseas.ad.api.IRewardedAd;

public final class ShowRewardedAdTask implements Runnable {
    public final RewardedAd rewardedAd;

    public ShowRewardedAdTask(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void run() {
        IRewardedAd ad = rewardedAd.rewardedAd;
        if (ad != null && ad.isAdValid()) {
            if (NetworkUtils.isNetworkAvailable(rewardedAd.currentActivity)) {
                // Each show gets its own RewardCallbackHandler, which reaches the callback through
                // this task's rewardedAd.
                rewardedAd.rewardedAd.show(rewardedAd.currentActivity, new RewardCallbackHandler(this));
            } else {
                Log.d("RewardedAdActivity", "Network status anomaly");
                Toast.makeText(rewardedAd.currentActivity, "Advertisement not ready", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d("RewardedAdActivity", "mIRewardedAd is null || mIRewardedAd is not isAdValid!");
            Toast.makeText(rewardedAd.currentActivity, "Advertisement not ready", Toast.LENGTH_SHORT).show();
        }
    }
}
