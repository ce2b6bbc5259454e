/*
 * Runnable that holds one template ad error. When run, it logs the error message, clears the
 * nightMode guard and requests a new template ad for the same posId. It does not notify the
 * callback.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.ixtavio.overseas.ad.api.IErrorResult;

public final class TemplateAdErrorRetryTask implements Runnable {

	public final TemplateAds templateAds;
	public final IErrorResult errorResult;

	public TemplateAdErrorRetryTask(TemplateAds templateAds,
							 IErrorResult errorResult) {
		this.templateAds = templateAds;
		this.errorResult = errorResult;
	}

	@Override
	public void run() {
		Log.d("TemplateAdActivity", "onError..." + this.errorResult.getErrMsg());
		this.templateAds.nightMode = false;
		this.templateAds.reqTemplateAd(this.templateAds.posId);
	}
}
