/*
 * Builds the show-stage event for one chosen channel position. It adds a phone-permission flag,
 * the result codes, the network engine type, the chain ids, the placement, the ad source,
 * mediation, the position type and style, and the request strategy. It then calls addFields with
 * the single ad pair, if there is one. The map is logged with a delay and sent through the event
 * delegate, and an Exception is caught and logged as a warning. Unlike the response event, the
 * result codes are stored under errCode2 and errCode3 here.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

internal fun reportShow(
    resultInfo: ResultInfo, requestAdParams: ReqNativeAdParams, channel: ChannelPosInfoData,
    pair: Pair<IMultipleAd?, String>?, posIdInfoData: PosIdInfoData?, reqStg: String, posId: String,
    timeStat: Map<String, Long>?
) {
    try {
        val map = EventReportUtils.cmnEventMap
        map["dataType"] = "mix_fr_show"
        // The flag is "1" only when the calling app holds READ_PHONE_STATE.
        map["phoneState"] = if (PkgMgrTool.checkCallingOrSelfPermission(AppManager.instance.context, android.Manifest.permission.READ_PHONE_STATE)) "1" else "0"
        map["errCode2"] = resultInfo.code.toString()
        map["errCode3"] = resultInfo.rawCode.toString()
        map["netEngine"] = OvAdNetTool.getNetImplType().i.toString()

        // Both chain keys receive the same current chain id.
        map["chainId"] = requestAdParams.chainId
        map["lastChainId"] = requestAdParams.chainId
        map["mdPos"] = channel.placementId
        map["placementId"] = channel.placementId

        map["adSource"] = AdStrategyDelegate.getAdSource(channel.channel)
        // A missing pair or ad yields the text "null" rather than an empty string.
        map["mediation"] = pair?.first?.mediationName.toString()
        map["posType"] = channel.posType.toString()

        // channel 5: join the styles of all positions sharing this placement id
        map["posStyle"] = if (channel.channel == Channel.ADSERVER.value) {
            // Unlike the response event, duplicates are kept here, so two matching positions with
            // style 2 give "2|2". Other channels report only their own style.
            posIdInfoData?.channelPosInfoDataList?.filter { it.placementId == channel.placementId }
                ?.joinToString("|") { it.posStyle.toString() }.orEmpty()
        } else {
            channel.posStyle.toString()
        }

        map["reqStg"] = reqStg

        // When present, the pair is wrapped as a one-element list, so addFields treats it the same
        // way as the response path's ad list.
        EventReportUtils.addFields(ReportEvent.EVENT_SHOW, map, posId, requestAdParams, posIdInfoData, timeStat, pair?.let { listOf(it) })

        AdLogUtils.delayAsyncLog {
            AdLogUtils.d("OVERSEAS_AD:REPORT:EventReportUtils", "reportShow OVERSEAS_AD:REPORT_AD_SHOW map=$map")
        }
        EventReportDelegate.onEvent(AppManager.instance.context, map)
    } catch (e: Exception) {
        CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
    }
}
