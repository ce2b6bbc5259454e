/*
 * Show-time listener for a loaded interstitial ad, attached by InterstitialAdLoadListener. Each
 * event goes to the InterstitialAd's optional callback. Some events also call reqInterstitialAd
 * for the same posId so that a new ad starts loading: exposure and close do so at once, and an
 * error does so through a reload task 3 seconds later.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtavio.overseas.ad.api.IAdListener;

/**
 * 插屏广告监听
 */
public final class InterstitialAdEventListener implements IAdListener {

	public final InterstitialAdLoadListener requestListener;

	public InterstitialAdEventListener(final InterstitialAdLoadListener listener) {
		this.requestListener = listener;
	}

	@Override
	public void onAdClick() {
		if (this.requestListener.interstitialAd.callback != null) {
			this.requestListener.interstitialAd.callback.onAdClick();
		}
		Log.d("InterstitialAdActivity", "onAdClick: ");
	}

	@Override
	public void onAdClose() {
		// The new request is made before the callback runs, so the next ad is already loading when
		// the host hears about the close.
		this.requestListener.interstitialAd.reqInterstitialAd(this.requestListener.posId);
		if (this.requestListener.interstitialAd.callback != null) {
			this.requestListener.interstitialAd.callback.onAdClose();
		}
		Log.d("InterstitialAdActivity", "onAdClose: ");
	}

	@Override
	public void onAdDismissed() {
		if (this.requestListener.interstitialAd.callback != null) {
			this.requestListener.interstitialAd.callback.onAdDismissed();
		}
		Log.d("InterstitialAdActivity", "onAdDismissed: ");
	}

	@Override
	public void onAdError(final int errCode, final String errMsg) {
		// 创建一个Handler对象
		Handler handler = new Handler(Looper.getMainLooper());
		// 延迟3秒后执行消息
		handler.postDelayed(
				new InterstitialAdReloadTask(this), 3000);
		// The reload is posted before the callback runs, so it is already queued even if the
		// callback throws.
		if (this.requestListener.interstitialAd.callback != null) {
			this.requestListener.interstitialAd.callback.onAdError(errCode, errMsg);
		}
		Log.e("InterstitialAdActivity", "onAdError: " + errMsg);
	}

	@Override
	public void onAdExpose() {
		if (this.requestListener.interstitialAd.callback != null) {
			this.requestListener.interstitialAd.callback.onAdExpose();
		}
		this.requestListener.interstitialAd.reqInterstitialAd(this.requestListener.posId);
		Log.d("InterstitialAdActivity", "onAdExpose: ");
	}
}
