/*
 * Runnable that AppOpenAdRequestListener posts 3 seconds after a load error. It asks the owning
 * AppOpenAd to request again through resumeReqAppOpenAd.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

public final class AppOpenAdRetryTask implements Runnable {

    public final AppOpenAdRequestListener requestListener;

    public AppOpenAdRetryTask(final AppOpenAdRequestListener listener) {
        this.requestListener = listener;
    }

    @Override
    public void run() {
        Log.d("AppOpenAdActivity", "notify onAdError...");
        this.requestListener.appOpenAd.resumeReqAppOpenAd();
    }
}
