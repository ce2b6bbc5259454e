package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import com.google.gson.Gson
import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackLinkData
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * The track links' macros, the link results as report text, and the retry record of failed links.
 */
object FormatTrackLinksUtils {

    /** `$area$` becomes the click area and `$evtType$` the event type (empty when not given). */
    fun fillMacros(url: String, clickArea: String?, evtType: String?): String =
        url.replace(CmnConstants.AREA_VALUE, clickArea.orEmpty()).replace(CmnConstants.EVT_VALUE, evtType.orEmpty())

    fun isSuccess(code: Int): Boolean = code in 200..299

    @JvmStatic
    fun formatTrackLinks(trackLinks: List<Pair<String, Int>>): String =
        formatLinkBean(trackLinks.map { RetryTrackLinkData(it.first, it.second) })

    @JvmStatic
    fun formatLinkBean(linkBean: List<RetryTrackLinkData>): String = Gson().toJson(linkBean)

    /** The record of the links that failed, to be sent again; null when all went through. */
    fun createRetryTrackData(
        trackLinks: List<Pair<String, Int>>, ad: IAdEntity, linkType: Int, clickArea: String?, evtType: String?,
        idx: String?, trackEvent: MonitorTrackEvent?, posIdInfoData: PosIdInfoData?, trackData: TrackData
    ): RetryTrackData? {
        val failed = trackLinks.filterNot { isSuccess(it.second) }
        if (failed.isEmpty()) {
            return null
        }
        return RetryTrackData(
            trackData.validMinutes, trackData.isNeedRetry, trackData.metricSwitch, System.currentTimeMillis(), 0,
            ad.traceId, ad.reqId, ad.id, ad.posId, ad.typeCode, ad.chainId, ad.admSource, ad.adSource,
            ad.mediaTransparency, linkType, posIdInfoData?.strategyId, ad.placementId
        ).apply {
            monitorEvent = trackEvent
            linkBean.addAll(failed.map { RetryTrackLinkData(it.first, it.second) })
            this.clickArea = clickArea.orEmpty()
            this.evtType = evtType.orEmpty()
            itemIndex = idx.orEmpty()
        }
    }
}
