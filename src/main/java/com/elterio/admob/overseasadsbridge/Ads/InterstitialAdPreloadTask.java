/*
 * Builds a new interstitial loader for posId, stores it in InterstitialAd.loader and starts a
 * preload with default params. InterstitialAdFromMemoryTask later reads the ad back from that
 * loader with getAdFromMemorySync.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.content.Context;

import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class InterstitialAdPreloadTask implements Runnable {

	public final InterstitialAd interstitialAd;
	public final Context context;
	public final String posId;

	public InterstitialAdPreloadTask(final InterstitialAd ad,
							  final Context context,
							  final String posId) {
		this.interstitialAd = ad;
		this.context = context;
		this.posId = posId;
	}

	@Override
	public void run() {
		// Each run replaces the shared loader, so later memory reads go through the newest one.
		this.interstitialAd.loader =
				new InterstitialAdLoader(this.context, this.posId, null);
		this.interstitialAd.loader.preLoadAd(new ReqNativeAdParams.Builder().build());
	}
}
