/*
 * On resume, this task either skips one pass right after an ad has closed, shows the stored
 * app-open ad in hostActivity, or requests a new one when nothing is stored.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import android.util.Log;

public final class AppOpenAdResumeTask implements Runnable {

    public final AppOpenAd appOpenAd;

    public AppOpenAdResumeTask(final AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    @Override
    public void run() {
        Log.d("AppOpenAdActivity", "resumeShowAppOpenAd: ");
        // adShown is a one-shot marker set by the close handlers. Consuming it here skips exactly
        // one resume pass.
        if (this.appOpenAd.adShown) {
            this.appOpenAd.adShown = false;
            return;
        }
        if (this.appOpenAd.appOpenAd != null && !this.appOpenAd.readyFlag) {
            this.appOpenAd.appOpenAd.show(this.appOpenAd.hostActivity);

        } else if (this.appOpenAd.appOpenAd == null) {
            this.appOpenAd.resumeReqAppOpenAd();
        }
        // On every path except the adShown return, the stored ad is dropped here. autoShow is also
        // set again, so the next close through AppOpenAdEventListener schedules a new request.
        this.appOpenAd.appOpenAd = null;
        this.appOpenAd.autoShow = true;
    }
}
