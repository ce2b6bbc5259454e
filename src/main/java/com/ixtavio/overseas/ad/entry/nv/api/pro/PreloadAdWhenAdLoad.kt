package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import kotlinx.coroutines.delay

private suspend fun BaseAdLoaderPro<*, *>.preloadAdWhenAdLoad(reqContext: ReqContext) {
    var needPreload = false
    try {
        // all() is true for an empty list, so a position with no channels counts as ad-server only
        // and skips the delay.
        val onlyAdServerPosInfo =
            reqContext.posIdInfoData.channelPosInfoDataList
                .all { it.channel == Channel.ADSERVER.value }
        AdLogUtils.d(tag, "preloadAdWhenAdLoad.onlyAdServer:$onlyAdServerPosInfo")
        // Give other channels time to fill the pool before checking it.
        if (!onlyAdServerPosInfo) {
            delay(5000L)
        }
    } catch (t: Exception) {
        AdLogUtils.e(tag, t)
        // Cancellation during the delay ends here, with no pool check or preload.
        return
    }
    try {
        // Preload only when the pool holds no network-loaded ad for this posId.
        needPreload =
            !MemoryAdPoolDelegate.checkCacheAdFromNetInPool(
                posId,
                reqContext
            )
        AdLogUtils.d(tag, "preloadAdWhenAdLoad.needPreload:$needPreload")
        if (needPreload) {
            // A fresh context, tagged as an SDK-internal request made while loading.
            val preLoadAdReqContext = genReqContext(
                reqContext.requestAdParams,
                AdRequestType.SDK_INTERNAL_REQUEST_WHEN_LOAD_AD
            )
            preLoadAdSync(preLoadAdReqContext, true)
        }
    } catch (t: Exception) {
        AdLogUtils.e(tag, t)
    }
}
