/*
 * Runnable that calls loadAd on the given app-open ad loader with the stored request params when
 * it runs. It neither reads nor writes any AppOpenAd state.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import com.ixtavio.overseas.ad.entry.api.AppOpenAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class AppOpenAdLoadTask implements Runnable {

    public final AppOpenAdLoader loader;
    public final ReqNativeAdParams params;

    public AppOpenAdLoadTask(final AppOpenAdLoader loader, final ReqNativeAdParams params) {
        this.loader = loader;
        this.params = params;
    }

    @Override
    public void run() {
        this.loader.loadAd(this.params);
    }
}
