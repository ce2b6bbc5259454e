/*
 * Reports a strategy-request event through EventReportDelegate as a flat string map holding the
 * app id, a request id, timing, error code and whether a local strategy existed. Nothing is built
 * when reporting is switched off. Any exception while building or sending is logged as a warning
 * and never reaches the caller.
 */
package com.ixtavio.overseas.ad.strategy.utils

import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils

object StrategyReportUtil {

    private const val TAG = "StrategyReportUtil"

    @JvmStatic
    fun onEventReqStrategy(
        context: Context,
        stgId: String?,
        costTime: String,
        errCode: String,
        existLocalStrategy: Boolean
    ) {
        val reporter = EventReportDelegate

        if (!reporter.isEventReportOpen()) {
            return
        }
        try {
            val map = ArrayMap<String, String>(8)
            // Missing init params or a missing app id yield an empty string, so the field is still
            // sent.
            val appId = OvCmnManger.getInstance().initParams?.appId ?: ""
            map["appId"] = appId
            map["dataType"] = "mix_fr_stg_req"
            // A new id is taken from AdCmnUtils on each call, so repeated reports are not merged
            // under one id.
            map["requestId"] = AdCmnUtils.getUUID()
            map["costTime"] = costTime
            map["localStrategy"] = existLocalStrategy.toString()
            map["sdkVersion"] = CmnUtils.getSdkVerName()
            // TextUtils.isEmpty treats null as empty, so the key is left out rather than sent
            // blank when there is no strategy id, and the !! cannot fail.
            if (!TextUtils.isEmpty(stgId)) {
                map["stgId"] = stgId!!
            }
            map["errCode"] = errCode
            map["sttype"] = "1"
            CmnLogUtils.d(TAG, "recordStrategyEvent AD_STRATEGY  OVERSEAS_AD:REPORT_AD_REQ map=$map")
            reporter.onEvent(context, map)
        } catch (e: Throwable) {
            CmnLogUtils.w(TAG, e.message ?: "")
        }
    }
}
