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
		// loader must already be set, for example by InterstitialAdPreloadTask. callback is used
		// without a null check in both branches.
		final Pair<IInterstitialAd, ErrorResult> pair =
				this.interstitialAd.loader.getAdFromMemorySync(
						new ReqNativeAdParams.Builder().build());
		final IInterstitialAd ad = pair.getFirst();
		final ErrorResult error = pair.getSecond();
		if (ad != null) {
			Log.w("LOAD_AD", "load ad success:" + ad);
			ad.show(this.interstitialAd.currentActivity);
			// onAdExpose is reported right after show() is called, not from an ad event.
			this.interstitialAd.callback.onAdExpose();
		} else {
			Log.w("LOAD_AD", "load ad fail:" + error);
			this.interstitialAd.callback.onAdError(error.getErrCode(), error.getErrMsg());
		}
	}
}
