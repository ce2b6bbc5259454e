/*
 * Shows an interstitial that the loader already holds in memory. getAdFromMemorySync returns a
 * pair of an ad and an error. The task shows the ad in currentActivity, or passes the error's code
 * and message to the callback.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.cmn.base.ErrorResult;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

import kotlin.Pair;

public final class InterstitialAdFromMemoryTask implements Runnable {

	public final InterstitialAd interstitialAd;

	public InterstitialAdFromMemoryTask(final InterstitialAd ad) {
		this.interstitialAd = ad;
	}

	@Override
	public void run() {
		// loader must already be set, for example by InterstitialAdPreloadTask. callback may be
		// null, in which case no result is reported.
		final Pair<IInterstitialAd, ErrorResult> pair =
				this.interstitialAd.loader.getAdFromMemorySync(
						new ReqNativeAdParams.Builder().build());
		final IInterstitialAd ad = pair.getFirst();
		final ErrorResult error = pair.getSecond();
		// onAdExpose is reported as soon as show returns, not from an ad listener event.
		if (ad != null) {
			Log.w("LOAD_AD", "load ad success:" + ad);
			ad.show(this.interstitialAd.currentActivity);
			if (this.interstitialAd.callback != null) {
				this.interstitialAd.callback.onAdExpose();
			}
		} else {
			// This branch expects the pair to carry an error whenever the ad is null, because the
			// error's code and message are read directly.
			Log.w("LOAD_AD", "load ad fail:" + error);
			if (this.interstitialAd.callback != null) {
				this.interstitialAd.callback.onAdError(error.getErrCode(), error.getErrMsg());
			}
		}
	}
}
