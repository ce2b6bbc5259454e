/*
 * Holder with final fields that pairs a TemplateAds instance with the activity and posId for one
 * request. TemplateAdRequestTask builds it and passes its activity and posId to TemplateAdLoader.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.app.Activity;

public final class TemplateAdLoadInfo {

	public final TemplateAds templateAds;
	public final Activity activity;
	public final String posId;

	public TemplateAdLoadInfo(TemplateAds template,
					   final Activity activity,
					   final String posId) {
		this.templateAds = template;
		this.activity = activity;
		this.posId = posId;
	}
}
