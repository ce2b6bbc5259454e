/*
 * Requests a rewarded ad again for the listener's position id; RewardedAdLoadListener posts it
 * three seconds after a load error.
 */
package com.elterio.admob.overseasadsbridge.Ads;

public final class RetryAdLoadTask implements Runnable {

    public final RewardedAdLoadListener loadListener;

    public RetryAdLoadTask(RewardedAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        loadListener.rewardedAd.reqRewardAd(loadListener.posId);
    }
}
