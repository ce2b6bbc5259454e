/*
 * Runnable posted 30 seconds after a template ad is exposed. It clears nightMode, the in-flight
 * guard that TemplateAdRequestTask checks, and then requests a new ad for the same posId.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

public final class TemplateAdBannerReloadTask implements Runnable {

    public final TemplateAdListener listener;

    public TemplateAdBannerReloadTask(final TemplateAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.d("TemplateAdActivity", "notify Reload Banner...");
        this.listener.templateAds.nightMode = false;
        this.listener.templateAds.reqTemplateAd(this.listener.templateAds.posId);
    }
}
