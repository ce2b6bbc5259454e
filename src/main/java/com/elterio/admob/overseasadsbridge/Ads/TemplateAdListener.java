/*
 * Show-time listener for template ads. Click, dismiss and expose events go straight to
 * TemplateAds.callback, which must be non-null because it is never checked. Close and error are
 * handled after a 3 second main-thread delay by TemplateAdCloseTask and TemplateAdErrorTask, and
 * each of those requests a new ad. Exposure also schedules a TemplateAdBannerReloadTask 30 seconds
 * later, so every exposure leads to a new request.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtavio.overseas.ad.api.IAdListener;

public final class TemplateAdListener implements IAdListener {

	public final TemplateAds templateAds;

	public TemplateAdListener(TemplateAds templateAds) {
		this.templateAds = templateAds;
	}

	@Override
	public void onAdClick() {
		Log.d("TemplateAdActivity", "notify onAdClick...");
		this.templateAds.callback.onAdClick();
	}

	@Override
	public void onAdClose() {
		// 创建一个Handler对象
		Handler handler = new Handler(Looper.getMainLooper());
		// 延迟3秒后执行消息
		handler.postDelayed(
				new TemplateAdCloseTask(this), 3000);
	}

	@Override
	public void onAdDismissed() {
		Log.d("TemplateAdActivity", "notify onAdDismissed...");
		this.templateAds.callback.onAdDismissed();
	}

	@Override
	public void onAdError(final int errCode, final String errMsg) {
        // 创建一个Handler对象
		Handler handler = new Handler(Looper.getMainLooper());
		// 延迟3秒后执行消息
		handler.postDelayed(
				new TemplateAdErrorTask(this, errCode, errMsg), 3000);
		// The error is reported here at once. TemplateAdErrorTask reports it again 3 seconds
		// later, together with its new request.
		this.templateAds.callback.onAdError(errCode, errMsg);
	}

	@Override
	public void onAdExpose() {
		Log.d("TemplateAdActivity", "notify onAdExpose...");
		this.templateAds.callback.onAdExpose();
		Handler handler = new Handler(Looper.getMainLooper());
		// 延迟30秒后执行消息
		handler.postDelayed(
				new TemplateAdBannerReloadTask(this), 30000);
	}
}
