/*
 * Handles the result of an app-open ad load that began at startTime. A load that arrives within
 * 5000 ms is shown at once in hostActivity with an AppOpenAdShowListener attached. A later one is
 * only stored in AppOpenAd.appOpenAd and is not shown here. A failure requests again through
 * reqAppOpenAd while retryCount stays below 5, and every result is also passed to the optional
 * callback.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.api.IAppOpenAdListener;
import com.ixtavio.overseas.ad.api.IErrorResult;

/**
 * 开屏广告加载监听
 */
public final class AppOpenAdLoadListener implements IAppOpenAdListener {

    public final AppOpenAd appOpenAd;

    public final long startTime;

    public AppOpenAdLoadListener(final AppOpenAd ad, final long startTime) {
        this.appOpenAd = ad;
        this.startTime = startTime;
    }

    @Override
    public void onAppOpenAdLoaded(final IAppOpenAd ad) {
        Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: ");
        long time = System.currentTimeMillis();
        // Example: a load started at 1000 ms that finishes at 4500 ms gives 3500, which is below
        // 5000, so the ad is shown. If it finishes at 6500 ms the difference is 5500, so the ad is
        // stored instead.
        if ((time - this.startTime) < 5000) {
            ad.registerAdListener(new AppOpenAdShowListener(this));
            Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: Show Start ");
            ad.show(this.appOpenAd.hostActivity);
            Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: Show End ");
        } else {
            Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: Time Out");
            appOpenAd.appOpenAd = ad;
        }
        if (this.appOpenAd.callback != null) {
            this.appOpenAd.callback.onAdLoaded();
        }
    }

    @Override
    public void onError(final IErrorResult result) {
        Log.e(
                "AppOpenAdActivity",
                "onError: "
                        + " Code:" + result.getErrCode()
                        + "   Msg:" + result.getErrMsg());
        // retryCount is checked before it is incremented, so counts 0 to 4 each trigger a request,
        // at most five in all. This class never resets the count.
        if (this.appOpenAd.retryCount < 5) {
            this.appOpenAd.reqAppOpenAd();
            this.appOpenAd.retryCount++;
        }

        if (this.appOpenAd.callback != null) {
            this.appOpenAd.callback.onAdError(result.getErrCode(), result.getErrMsg());
        }
    }
}
