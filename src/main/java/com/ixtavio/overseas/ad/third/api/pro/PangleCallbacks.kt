/*
 * Adapts Pangle SDK callbacks to the channel loader's callbacks and logs. The init listener turns
 * Pangle's success into the time elapsed since init started. The interstitial and app-open load
 * callbacks wrap the loaded ad, log it through PangleChannelLoader and report it as a one-item
 * list; on error they log and report the code instead. The two log providers build their text only
 * when getLogMessage is called. The extension functions read eCPM values from a Pangle ad's
 * revenue info.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGMSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadCallback
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.third.interapi.appopen.PangleAppOpenAd
import com.ixtavio.overseas.ad.third.interapi.interstitial.PangleInterstitialAd

/** Pangle's init answer, with the time since the init started. */
class PangleInitListener(private val initStartTime: Long, private val callback: ChannelInitCallback) :
    PAGMSdk.PAGMInitCallback {

    /**
     * Cost is measured from the time given at construction: created at 5000 and succeeding at 5300
     * reports 300 ms.
     */
    override fun success() = callback.onSuccess(System.currentTimeMillis() - initStartTime)

    override fun fail(code: Int, message: String?) = callback.onFailed(code, message)
}

class PangleInterstitialLoadCallback(
    private val channelReqContext: ChannelReqContext, private val adRequestCallback: AdRequestCallback
) : PAGInterstitialAdLoadCallback {

    override fun onAdLoaded(ad: PAGInterstitialAd) {
        val thirdAd = PangleInterstitialAd(ad)
        // The success is logged before the request callback hears of it.
        PangleChannelLoader.onAdLoadSuccess(channelReqContext, ad, thirdAd)
        adRequestCallback.onSuccess(listOf(thirdAd))
    }

    override fun onError(code: Int, message: String?) {
        // A null message is logged as an empty string, and loadError applies the same mapping to
        // the reported error.
        PangleChannelLoader.onAdLoadErr(channelReqContext, code, message ?: "")
        adRequestCallback.onFailed(PangleChannelLoader.loadError(code, message))
    }
}

class PangleAppOpenLoadCallback(
    private val channelReqContext: ChannelReqContext, private val adRequestCallback: AdRequestCallback
) : PAGAppOpenAdLoadCallback {

    override fun onAdLoaded(ad: PAGAppOpenAd) {
        val info = channelReqContext.channelInfo
        // Unlike the interstitial wrapper, the app-open wrapper also takes the slot's type and
        // style from the request's channel info.
        val thirdAd = PangleAppOpenAd(ad, info.posType, info.posStyle)
        PangleChannelLoader.onAdLoadSuccess(channelReqContext, ad, thirdAd)
        adRequestCallback.onSuccess(listOf(thirdAd))
    }

    override fun onError(code: Int, message: String?) {
        PangleChannelLoader.onAdLoadErr(channelReqContext, code, message ?: "")
        adRequestCallback.onFailed(PangleChannelLoader.loadError(code, message))
    }
}

class PangleAdLoadErrLog(
    private val channelReqContext: ChannelReqContext, private val code: Int, private val message: String
) : AdLogUtils.AsyncLogProvider {

    override fun getLogMessage() =
        "pangle load error ===> posId:${channelReqContext.posId} placementId:${channelReqContext.channelInfo.placementId} code:$code msg:$message"

    override fun getThrowable(): Throwable? = null
}

class PangleAdLoadSuccessLog(
    private val channelReqContext: ChannelReqContext, private val ad: PangleAd, private val adnName: String,
    private val revenueInfo: PAGRevenueInfo?
) : AdLogUtils.AsyncLogProvider {

    /**
     * with(PangleChannelLoader) brings its toStr helper into scope for the two eCPM values. Those
     * values print as null when revenue info is absent.
     */
    override fun getLogMessage() = with(PangleChannelLoader) {
        "pangle load success ===> posId:${channelReqContext.posId} placementId:${channelReqContext.channelInfo.placementId}" +
            " ad:$ad adnName:$adnName win:${revenueInfo?.winEcpm?.toStr()} show:${revenueInfo?.showEcpm?.toStr()}"
    }

    override fun getThrowable(): Throwable? = null
}

/**
 * Picks the shown network's eCPM when show is true and the winning one otherwise. The result is
 * null when the ad has no revenue info or the chosen value is absent.
 */
private fun PangleAd.cpm(show: Boolean): String? =
    (if (show) pagRevenueInfo?.showEcpm else pagRevenueInfo?.winEcpm)?.cpm

/** The shown network's eCPM (in currency units), 0 when unknown. */
fun PangleAd.getShowEcpm(): Float = cpm(true)?.toFloatOrNull() ?: 0f

/**
 * The shown eCPM as raw text for reports, or an empty string when unknown.
 */
fun PangleAd.getShowEcpmForReport(): String = cpm(true).orEmpty()

/** The winning network's eCPM in hundredths, 0 when unknown. */
fun PangleAd.getWinEcpm(): Int = ((cpm(false)?.toDoubleOrNull() ?: 0.0) * 100).toInt()

/**
 * The winning eCPM as raw text: "1.234" stays "1.234" here, while getWinEcpm turns it into 123 by
 * scaling by 100 and truncating.
 */
fun PangleAd.getWinEcpmForReport(): String = cpm(false).orEmpty()
