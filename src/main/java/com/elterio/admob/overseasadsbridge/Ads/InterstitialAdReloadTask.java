/*
 * Runnable posted 3 seconds after an interstitial show error. It requests a new interstitial for
 * the posId held by the load listener behind the failing event listener.
 */
package com.elterio.admob.overseasadsbridge.Ads;

public final class InterstitialAdReloadTask implements Runnable {

	public final InterstitialAdEventListener listener;

	public InterstitialAdReloadTask(final InterstitialAdEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.requestListener.interstitialAd.reqInterstitialAd(this.listener.requestListener.posId);
	}
}
