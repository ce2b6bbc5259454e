/*
 * Wraps a loaded Pangle interstitial so the mediation layer can treat it as an interstitial,
 * full-screen third-party ad. The constructor registers an interaction callback. Its show, click
 * and dismiss events are logged, reported and passed to the base class's adEventListener. A
 * dismissal also destroys the wrapper. Price and network accessors read the ad's revenue info
 * through shared extension functions, and getAp turns the winning cpm string into an integer.
 * Readiness comes straight from the SDK's isReady.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback
import com.ixtavio.overseas.ad.api.IThirdMediationAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClicked
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdShowedExposed
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpm
import com.ixtavio.overseas.ad.third.api.pro.getShowEcpmForReport
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpm
import com.ixtavio.overseas.ad.third.api.pro.getWinEcpmForReport
import com.ixtavio.overseas.ad.third.interapi.ThirdAdBase

class PangleInterstitialAd(ad: PAGInterstitialAd
) : ThirdAdBase(ChannelPlacement.PosType.INTERSTITIAL.value, ChannelPlacement.PosStyle.FULL.value, ad), IThirdMediationAd {

    private val logTag = "PgInterstitialAd"

    private val interstitialAd: PAGInterstitialAd = ad

    override fun getAdSource(): String {
        return "pangle"
    }

    init {
        // The callback is registered once, at construction, so events fire for any later show call
        // without extra setup.
        interstitialAd.setAdInteractionListener(InteractionCallback())
    }

    override fun getAp(): Int {
        // Example: a win cpm of "1.25" gives 125. A missing revenue info or win entry parses "0"
        // and gives 0. Because toInt truncates, "0.009" also gives 0.
        var ap = 0
        try {
            // win cpm is reported in currency units, ap is in hundredths
            ap = ((interstitialAd.getPAGRevenueInfo()?.getWinEcpm()?.cpm ?: "0").toDouble() * 100).toInt()
        } catch (throwable: Throwable) {
            AdLogUtils.e(logTag, "getAp", throwable)
        }
        // Zero covers three cases: the revenue data was missing, parsing threw, or the cpm was
        // below one hundredth. Each of these falls back to the base class's value.
        if (ap == 0) {
            ap = super.getAp()
        }
        AdLogUtils.d(logTag, "getAp:$ap")
        return ap
    }

    override fun getChannel(): Int {
        return Channel.PANGLE.value
    }

    override fun getShowAdn(): String {
        // Returns an empty string when the revenue info or its show entry is absent.
        return interstitialAd.getPAGRevenueInfo()?.getShowEcpm()?.adnName ?: ""
    }

    override fun getShowEcpm(): Float {
        return interstitialAd.getShowEcpm()
    }

    override fun getShowEcpmForReport(): String? {
        return interstitialAd.getShowEcpmForReport()
    }

    override fun getWinAdn(): String {
        return interstitialAd.getPAGRevenueInfo()?.getWinEcpm()?.adnName ?: ""
    }

    override fun getWinEcpm(): Int {
        return interstitialAd.getWinEcpm()
    }

    override fun getWinEcpmForReport(): String? {
        return interstitialAd.getWinEcpmForReport()
    }

    override fun isLoaded(): Boolean {
        return interstitialAd.isReady()
    }

    override fun getAdId(): String {
        // Uses the base class's request id, not an id from the SDK.
        return reqId
    }

    override fun show(activity: Activity) {
        interstitialAd.show(activity)
    }

    override fun isAdValid(): Boolean {
        // Always reports valid. Whether the ad can actually play is answered separately by
        // isLoaded.
        return true
    }

    /**
     * An inner class, so each event can pass the outer wrapper to the log, report and listener
     * helpers.
     */
    inner class InteractionCallback : PAGInterstitialAdInteractionCallback() {

        override fun onAdShowed() {
            logOnAdShowedExposed(this@PangleInterstitialAd)
            EventReportUtils.recordAdExpEvent(this@PangleInterstitialAd)
            adEventListener().onAdExpose()
        }

        override fun onAdClicked() {
            logOnAdClicked(this@PangleInterstitialAd)
            EventReportUtils.reportClick(this@PangleInterstitialAd)
            adEventListener().onAdClick()
        }

        override fun onAdDismissed() {
            logOnAdDismissed(this@PangleInterstitialAd)
            adEventListener().onAdDismissed()
            // Destroy runs only after the listener has been told about the dismissal, so the
            // listener still sees a live wrapper.
            destroy()
        }

    }
}
