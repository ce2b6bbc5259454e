/*
 * Show-time listener for app-open ads that AppOpenAdLoadListener shows right after loading. It
 * passes each event to the AppOpenAd's optional callback. It updates readyFlag and adShown the
 * same way AppOpenAdEventListener does. Unlike that listener, a close here neither drops the
 * stored ad nor schedules a new request.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

import com.ixtavio.overseas.ad.api.IAdListener;

public final class AppOpenAdShowListener implements IAdListener {

    public final AppOpenAdLoadListener loadListener;

    public AppOpenAdShowListener(final AppOpenAdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onAdClick() {
        Log.d("AppOpenAdActivity", "onAdClick: ");
        if (this.loadListener.appOpenAd.callback != null) {
            this.loadListener.appOpenAd.callback.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        // Setting adShown makes the next AppOpenAdResumeTask pass return early, so another ad is
        // not shown right after this one closes.
        this.loadListener.appOpenAd.readyFlag = false;
        this.loadListener.appOpenAd.adShown = true;
        Log.d("AppOpenAdActivity", "onAdClose: ");
        if (this.loadListener.appOpenAd.callback != null) {
            this.loadListener.appOpenAd.callback.onAdClose();
        }
    }

    @Override
    public void onAdDismissed() {
        Log.d("AppOpenAdActivity", "onAdDismissed: ");
        if (this.loadListener.appOpenAd.callback != null) {
            this.loadListener.appOpenAd.callback.onAdDismissed();
        }
    }

    @Override
    public void onAdError(final int errCode, final String errMsg) {
        Log.d("AppOpenAdActivity", "onAdError: ");
        if (this.loadListener.appOpenAd.callback != null) {
            this.loadListener.appOpenAd.callback.onAdError(errCode, errMsg);
        }
    }

    @Override
    public void onAdExpose() {
        Log.d("AppOpenAdActivity", "onAdExpose: ");
        // readyFlag is set before the callback runs, so code reacting to exposure already sees it
        // as true.
        this.loadListener.appOpenAd.readyFlag = true;
        if (this.loadListener.appOpenAd.callback != null) {
            this.loadListener.appOpenAd.callback.onAdExpose();
        }
    }
}
