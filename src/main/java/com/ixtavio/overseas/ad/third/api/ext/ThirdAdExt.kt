package com.ixtavio.overseas.ad.third.api.ext

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.third.interapi.ThirdBaseAd

private const val TAG = "ThirdAdExt"

private fun IMultipleAd?.logEvent(event: String) {
    OverseasAdLoaderLogger.d(TAG, "$event ===> channel:${this?.channel} source:${this?.adSource} adId:${this?.adId}", this?.posId)
}

fun logOnAdShowedExposed(ad: IMultipleAd?) = ad.logEvent("onAdShowed")

fun logOnAdClicked(ad: IMultipleAd?) = ad.logEvent("onAdClicked")

fun logOnAdDismissed(ad: IMultipleAd?) = ad.logEvent("onAdDismissed")

fun logOnAdClosed(ad: IMultipleAd?, msg: String) = ad.logEvent("onAdClosed $msg")

/** A third-party ad's impression: logged, reported and passed to the ad's listener. */
fun ThirdBaseAd.onThirdAdExposed() {
    logOnAdShowedExposed(this)
    EventReportUtils.recordAdExpEvent(this)
    adEventListener().onAdExpose()
}

/** A third-party ad's click: logged, reported and passed to the ad's listener. */
fun ThirdBaseAd.onThirdAdClicked() {
    logOnAdClicked(this)
    EventReportUtils.reportClick(this)
    adEventListener().onAdClick()
}
