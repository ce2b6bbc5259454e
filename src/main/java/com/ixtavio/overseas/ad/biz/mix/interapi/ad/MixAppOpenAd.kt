/*
 * Shows a house app-open ad as a full-screen view over the activity's content and relays the
 * view's events to the caller. show picks the H5 view or the native view from the ad's data. It
 * hands innerListener to AdEventDispatcher first, then attaches the view to android.R.id.content.
 * innerListener logs each event, adds the expose and close reports and the exposure time used for
 * frequency capping, then passes the event on to the caller's listener. destroy tears down the
 * view kept by the last show before the base ad's own cleanup.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.view.ViewGroup
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.view.AbstractAppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.api.view.H5AppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.api.view.MixAppOpenAdView
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackClick
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackClose
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackDismissed
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackError
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackExpose
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate

/**
 * A house app-open ad: shown as a full-screen view (image, video or H5) over the activity's content.
 */
class MixAppOpenAd(adData: AdData) : MixBaseAd(adData), IAppOpenAd {
    private val TAG = "MixAppOpenAd"
    /**
     * View built by the last show; null before show, after destroy, and when show stops before
     * building it.
     */
    private var adView: AbstractAppOpenAdView? = null

    /**
     * Each callback logs first, then records, then forwards, so the caller hears of an event only
     * after it has been recorded; a null adListener just ends the chain.
     */
    private val innerListener: IAdListener = object : IAdListener {
        override fun onAdExpose() {
            trackExpose(this@MixAppOpenAd)
            // An exposure feeds both the event report and the per-posId exposure time;
            // AdFrequencyDelegate drops the time when it has no delegate.
            MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(), adData)
            AdFrequencyDelegate.recordAdExpTime(ContextHelper.getAppContext(), posId)
            adListener?.onAdExpose()
        }

        override fun onAdClick() {
            trackClick(this@MixAppOpenAd)
            adListener?.onAdClick()
        }

        override fun onAdClose() {
            trackClose(this@MixAppOpenAd)
            MixReportUtils.reportClose(ContextHelper.getAppContext(), adData)
            adListener?.onAdClose()
        }

        override fun onAdDismissed() {
            trackDismissed(this@MixAppOpenAd)
            adListener?.onAdDismissed()
        }

        override fun onAdError(code: Int, message: String?) {
            trackError(this@MixAppOpenAd, code, message)
            adListener?.onAdError(code, message)
        }
    }

    override fun show(activity: Activity) {
        try {
            // An invalid ad returns quietly: the caller gets no error callback.
            if (!isAdValid) return
            // Set before the view is built and shown.
            AdEventDispatcher.setAdListener(innerListener)
            val view = if (OvAdStyleUtil.isH5Ad(adData)) H5AppOpenAdView(activity, adData) else MixAppOpenAdView(activity, adData)
            adView = view
            // With no content view the call returns without showing, after adView was already
            // assigned.
            view.show(activity.findViewById<ViewGroup>(android.R.id.content) ?: return)
        } catch (e: Exception) {
            // Any exception is only logged; no onAdError reaches the caller from this path.
            AdLogUtils.e(TAG, "show", e)
        }
    }

    override fun destroy() {
        // The view goes first, then the base ad; a second destroy finds adView null and skips the
        // view.
        adView?.destroy()
        adView = null
        super.destroy()
    }
}
