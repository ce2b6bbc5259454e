/*
 * Runnable posted 3 seconds after a template ad closes. It clears the nightMode guard, reports the
 * close to the callback and requests a new ad for the same posId.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

public final class TemplateAdCloseTask implements Runnable {

    public final TemplateAdListener listener;

    public TemplateAdCloseTask(final TemplateAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.d("TemplateAdActivity", "notify onAdClose...");
        this.listener.templateAds.nightMode = false;
        // callback is used without a null check, so TemplateAds must have a callback before any ad
        // closes.
        this.listener.templateAds.callback.onAdClose();
        this.listener.templateAds.reqTemplateAd(this.listener.templateAds.posId);
    }
}
