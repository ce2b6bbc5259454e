/*
 * Runnable posted 3 seconds after a template ad show error. It clears the nightMode guard, passes
 * the saved code and message to the callback and requests a new template ad for the same posId.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

public final class TemplateAdErrorTask implements Runnable {

    public final TemplateAdListener listener;
    public final int errCode;
    public final String errMsg;

    public TemplateAdErrorTask(final TemplateAdListener listener,
                        final int code,
                        final String msg) {
        this.listener = listener;
        this.errCode = code;
        this.errMsg = msg;
    }

    @Override
    public void run() {
        Log.d("TemplateAdActivity", "notify onAdError...");
        this.listener.templateAds.nightMode = false;
        // The callback already received this error immediately from TemplateAdListener.onAdError.
        // This call is a second, delayed delivery.
        this.listener.templateAds.callback.onAdError(this.errCode, this.errMsg);
        this.listener.templateAds.reqTemplateAd(this.listener.templateAds.posId);
    }
}
