/*
 * Runnable posted 3 seconds after an interstitial load error. It requests the same posId again
 * through InterstitialAd.reqInterstitialAd.
 */
package com.elterio.admob.overseasadsbridge.Ads;

public final class InterstitialAdRetryTask implements Runnable {

    public final InterstitialAdLoadListener requestListener;

    public InterstitialAdRetryTask(final InterstitialAdLoadListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void run() {
        this.requestListener.interstitialAd.reqInterstitialAd(this.requestListener.posId);
    }
}
