/*
 * Relays the display events of a loaded ad to the shared RewardedAd's callback, and skips the
 * notification when no callback is set. RewardedAdLoadListener registers it once an ad loads, and
 * it reaches the shared state through that load listener. Closing and errors also start the next
 * load, so a new ad is requested without the caller asking.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IAdListener;

public final class RewardedAdEventListener implements IAdListener {

    public final RewardedAdLoadListener loadListener;

    public RewardedAdEventListener(RewardedAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdExpose() {
        Log.d("RewardedAdActivity", "onAdExpose: ");
        AdsCallback cb = loadListener.rewardedAd.callback;
        if (cb != null) {
            cb.onAdExpose();
        }
    }

    @Override
    public void onAdClose() {
        Log.d("RewardedAdActivity", "onAdClose: " + loadListener.rewardedAd.callback);
        AdsCallback cb = loadListener.rewardedAd.callback;
        if (cb != null) {
            cb.onAdClose();
        }
        // Requests the replacement, then drops the shown ad; once it is cleared,
        // ShowRewardedAdTask reports not ready until onRewardedAdLoaded stores the next ad.
        loadListener.rewardedAd.reqRewardAd(loadListener.rewardedAd.posId);
        loadListener.rewardedAd.rewardedAd = null;
    }

    @Override
    public void onAdClick() {
        Log.d("RewardedAdActivity", "onAdClick: ");
        AdsCallback cb = loadListener.rewardedAd.callback;
        if (cb != null) {
            cb.onAdClick();
        }
    }

    @Override
    public void onAdError(int code, String errorMsg) {
        Log.e("RewardedAdActivity", "onAdError: " + errorMsg);
        // The retry is scheduled on the main thread three seconds out before the callback hears of
        // the error, and every error schedules one.
        new Handler(Looper.getMainLooper()).postDelayed(new RetryAfterAdErrorTask(this), 3000);
        AdsCallback cb = loadListener.rewardedAd.callback;
        if (cb != null) {
            cb.onAdError(code, errorMsg);
        }
    }

    @Override
    public void onAdDismissed() {
        Log.d("RewardedAdActivity", "onAdDismissed: " + loadListener.rewardedAd.callback);
        AdsCallback cb = loadListener.rewardedAd.callback;
        if (cb != null) {
            cb.onAdDismissed();
        }
    }
}
