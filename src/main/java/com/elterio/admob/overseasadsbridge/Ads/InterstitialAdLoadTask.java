/*
 * Runnable that calls loadAd on the given interstitial loader with the stored request params. It
 * neither reads nor writes any InterstitialAd state.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class InterstitialAdLoadTask implements Runnable {

    public final InterstitialAdLoader loader;
    public final ReqNativeAdParams params;

    public InterstitialAdLoadTask(final InterstitialAdLoader loader, final ReqNativeAdParams params) {
        this.loader = loader;
        this.params = params;
    }

    @Override
    public void run() {
        this.loader.loadAd(this.params);
    }
}
