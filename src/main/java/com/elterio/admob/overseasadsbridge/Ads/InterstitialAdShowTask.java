/*
 * Shows the stored interstitial in currentActivity only when one is loaded, still valid and the
 * network is available. Otherwise it logs and returns without calling any callback.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Utils.NetworkUtils;

/**
 * 展示插屏广告
 */
public final class InterstitialAdShowTask implements Runnable {

	public final InterstitialAd interstitialAd;

	public InterstitialAdShowTask(final InterstitialAd ad) {
		this.interstitialAd = ad;
	}

	@Override
	public void run() {
		// This task never starts a load itself. New interstitials come only from the load and
		// event listeners.
		if (interstitialAd.interstitialAd == null
				|| !interstitialAd.interstitialAd.isAdValid()) {
			Log.d("InterstitialAdActivity",
					"showVastAd: no Interstitial Loaded"
							+ " or "
							+ " InterstitialAd noValid");
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(interstitialAd.currentActivity)) {
			Log.d("InterstitialAdActivity", "Network  " + "  status anomaly");
			return;
		}

		Log.d("InterstitialAdActivity", "showInterstitialAd: is not Null");
		interstitialAd.interstitialAd.show(interstitialAd.currentActivity);
	}
}
