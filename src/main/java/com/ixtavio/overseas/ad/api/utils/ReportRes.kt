/*
 * Assembles the response-stage event from the shared base map. It adds the result codes, the cache
 * and pool info, the rank rule and rank info, the ad source, the position type and styles, any kit
 * entries and a cloud switch. EventReportUtils.addFields then merges per-ad info, pairing each ad
 * with what ReportInfoDelegate returns for it, and mediation is set last. The map is logged with a
 * delay and sent through the event delegate. An Exception is caught and logged as a warning.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * DESC：广告上报
 */
internal fun reportRes(
    requestAdParams: ReqNativeAdParams,
    resultInfo: ResultInfo, taskRecordMsg: String?, adPoolReserveTime: Int, posIdInfoData: PosIdInfoData?,
    rankInfo: String, adList: List<IMultipleAd>?, ivtInitInfo: String, adsKitInfo: Map<String, String>?,
    posId: String, timeStat: Map<String, Long>?
) {
    try {
        val map = EventReportUtils.cmnEventMap
        map["dataType"] = "mix_fr_res"
        map["personalized"] = if (requestAdParams.isPersonalized) "1" else "0"
        map["errCode1"] = resultInfo.code.toString()
        map["errCode2"] = resultInfo.rawCode.toString()
        map["cacheEnableInfo"] = resultInfo.adCacheEnableInfo.toString()
        taskRecordMsg?.let { map["taskRecord"] = it }
        map["mediaTransparency"] = requestAdParams.mediaTransparencyString.orEmpty()
        map["poolReserveTime"] = adPoolReserveTime.toString()
        posIdInfoData?.let {
            // With client bidding on, the rule is "1|" plus the rule's stat info, which prints as
            // "null" when rankRuleData is null. Otherwise it is "0|1" or "0|0", depending on
            // whether RankInfoHelper holds rank info for the position. Missing position data gives
            // an empty string.
            map["rankRule"] = when {
                it.clientBiddingSwitch -> "1|${it.rankRuleData?.statInfo}"
                else -> if (RankInfoHelper.isHaveRankInfo(it.adPosId)) "0|1" else "0|0"
            }
        } ?: run { map["rankRule"] = "" }
        map["rankInfo"] = rankInfo
        // Only the first ad's channel decides the source, and a null list gives an empty string.
        map["adSource"] = adList?.let { AdStrategyDelegate.getAdSource(it.first().channel) }.orEmpty()
        map["ivt_sdk_init_info"] = ivtInitInfo
        map["posType"] = posIdInfoData?.channelPosInfoDataList?.firstOrNull()?.posType?.toString().orEmpty()

        // Styles are deduplicated before joining, so positions with styles 2, 2, 3 give "2|3".
        map["posStyle"] = posIdInfoData?.channelPosInfoDataList?.distinctBy { it.posStyle }
            ?.joinToString("|") { it.posStyle.toString() }.orEmpty()

        // Kit entries overwrite any same-named keys set above.
        adsKitInfo?.forEach { entry -> map[entry.key] = entry.value }
        map["ignoreClickActionControl"] = if (CloudJsonConfigDelegate.ignoreClickActionControl()) "1" else "0"

        EventReportUtils.addFields(ReportEvent.EVENT_RES, map, posId, requestAdParams, posIdInfoData, timeStat,
            adList?.map { it to ReportInfoDelegate.getAdInfo(ReportEvent.EVENT_RES, it) })

        // Set after addFields, so it replaces any mediation key written there. With a null list,
        // the value becomes the text "null" rather than an empty string.
        map["mediation"] = adList?.first()?.mediationName.toString()
        AdLogUtils.delayAsyncLog {
            CmnLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils", "reportRes OVERSEAS_AD:REPORT_AD_RES map=$map")
        }
        EventReportDelegate.onEvent(AppManager.instance.context, map)
    } catch (e: Exception) {
        CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
    }
}
