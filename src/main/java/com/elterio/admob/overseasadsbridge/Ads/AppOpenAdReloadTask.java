/*
 * Runnable that loads an app-open ad through the AppOpenAd's own loader with the stored params. It
 * then clears resumeRequested.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class AppOpenAdReloadTask implements Runnable {

    public final AppOpenAd appOpenAd;
    public final ReqNativeAdParams params;

    public AppOpenAdReloadTask(
            final AppOpenAd appOpenAd,
            final ReqNativeAdParams params) {
        this.appOpenAd = appOpenAd;
        this.params = params;
    }

    @Override
    public void run() {
        // resumeRequested is cleared only after loadAd returns. If loadAd throws, the flag stays
        // set.
        this.appOpenAd.loader.loadAd(this.params);
        this.appOpenAd.resumeRequested = false;
    }
}
