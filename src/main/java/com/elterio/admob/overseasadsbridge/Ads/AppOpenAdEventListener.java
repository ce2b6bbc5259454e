/*
 * Receives show-time events for an app-open ad loaded by AppOpenAdRequestListener and passes each
 * one to the AppOpenAd's optional callback. It also keeps the shared fields readyFlag, adShown and
 * appOpenAd in step. Exposure sets readyFlag and close clears it, while close sets adShown for
 * AppOpenAdResumeTask to consume. When autoShow is set, a close also schedules a delayed request
 * for a new ad.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.ixtavio.overseas.ad.api.IAdListener;

import java.util.concurrent.TimeUnit;

public final class AppOpenAdEventListener implements IAdListener {

    public final AppOpenAdRequestListener requestListener;

    public AppOpenAdEventListener(final AppOpenAdRequestListener listener) {
        this.requestListener = listener;
    }

    @Override
    public void onAdClick() {
        if (this.requestListener.appOpenAd.callback != null) {
            this.requestListener.appOpenAd.callback.onAdClick();
        }
        Log.d("AppOpenAdActivity", "onAdClick: ");
    }

    @Override
    public void onAdClose() {
        if (this.requestListener.appOpenAd.callback != null) {
            this.requestListener.appOpenAd.callback.onAdClose();
        }

        // Dropping the stored ad and setting adShown makes the next AppOpenAdResumeTask run return
        // early after resetting adShown. The ad that just closed is therefore not shown again.
        this.requestListener.appOpenAd.readyFlag = false;
        this.requestListener.appOpenAd.adShown = true;
        this.requestListener.appOpenAd.appOpenAd = null;
        Log.d("AppOpenAdActivity", "onAdClose: ");
        // autoShow is consumed here, so one close schedules one delayed request.
        // AppOpenAdResumeTask sets it back to true.
        if (this.requestListener.appOpenAd.autoShow) {
            this.requestListener.appOpenAd.autoShow = false;
            AppOpenAdCloseDelayTask task = new AppOpenAdCloseDelayTask(this);
            this.requestListener.appOpenAd.scheduler.schedule(task, 230, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onAdDismissed() {
        if (this.requestListener.appOpenAd.callback != null) {
            this.requestListener.appOpenAd.callback.onAdDismissed();
        }
        Log.d("AppOpenAdActivity", "onAdDismissed: ");
    }

    @Override
    public void onAdError(final int errCode, final String errMsg) {
        if (this.requestListener.appOpenAd.callback != null) {
            this.requestListener.appOpenAd.callback.onAdError(errCode, errMsg);
        }
        Log.d("AppOpenAdActivity", "onAdError: ");
    }

    @Override
    public void onAdExpose() {
        // While readyFlag is true, AppOpenAdResumeTask will not call show on a stored ad.
        this.requestListener.appOpenAd.readyFlag = true;
        if (this.requestListener.appOpenAd.callback != null) {
            this.requestListener.appOpenAd.callback.onAdExpose();
        }
        Log.d("AppOpenAdActivity", "onAdExpose: ");
    }
}
