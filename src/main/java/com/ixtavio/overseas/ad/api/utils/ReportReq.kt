/*
 * Builds one request-stage event and sends it. It starts from the shared base map from
 * EventReportUtils and adds the transparency text, the position, the personalization flag, the
 * request fields and both result codes. The map is then logged with a delay and passed to the
 * event delegate. Any Exception is caught and logged as a warning, so a reporting failure does not
 * reach the caller.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

/**
 * DESC：上报广告请求
 */
internal fun reportReq(reqAdParams: ReqNativeAdParams, posId: String, resultInfo: ResultInfo) {
    try {
        val map = EventReportUtils.cmnEventMap
        map["dataType"] = "mix_fr_req"
        map["mediaTransparency"] = reqAdParams.mediaTransparencyString.orEmpty()
        map["adPos"] = posId
        map["personalized"] = if (reqAdParams.isPersonalized) "1" else "0"
        EventReportUtils.addReqFields(ReportEvent.EVENT_REQ, reqAdParams, map)
        // Set after addReqFields, so this value replaces any sttype that call may have written.
        map["sttype"] = "1"
        map["errCode1"] = resultInfo.code.toString()
        map["errCode2"] = resultInfo.rawCode.toString()
        AdLogUtils.delayAsyncLog(ReportReqLog(map))
        EventReportDelegate.onEvent(AppManager.instance.context, map)
    } catch (e: Exception) {
        CmnLogUtils.w("OVERSEAS_AD:REPORT:EventReportUtils", "", e)
    }
}
