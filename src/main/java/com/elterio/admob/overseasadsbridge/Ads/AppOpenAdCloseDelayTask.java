/*
 * Runnable that AppOpenAdEventListener.onAdClose schedules 230 ms after an auto-shown app-open ad
 * closes. It asks the owning AppOpenAd to request a new ad through resumeReqAppOpenAd.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

public final class AppOpenAdCloseDelayTask implements Runnable {

    public final AppOpenAdEventListener listener;

    public AppOpenAdCloseDelayTask(final AppOpenAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.d("AppOpenAdActivity", "delay onAdClose: ");
        this.listener.requestListener.appOpenAd.resumeReqAppOpenAd();
    }
}
