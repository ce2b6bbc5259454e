/*
 * Requests a rewarded ad again using the load listener's position id; it is posted three seconds
 * after an ad event error.
 */
package com.elterio.admob.overseasadsbridge.Ads;

public final class RetryAfterAdErrorTask implements Runnable{

    public final RewardedAdEventListener listener;

    public RetryAfterAdErrorTask(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadListener.rewardedAd.reqRewardAd(listener.loadListener.posId);
    }
}
