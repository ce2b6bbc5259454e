/*
 * Adapts an IAdData, its StandardData and an optional extra map to IStandardAd. Clicks go to
 * MixAdClickActionUtil with the standard data's deep link, edl and target urls. Click and
 * impression reports go through MixReportUtils on the application context. The same extMap
 * accompanies each action and report.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.content.Context
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IStandardAd
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.entity.StandardData
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil

class MixStandardAd(
    private val adData: IAdData,
    private val standardData: StandardData,
    private val extMap: Map<String, String>?
): IStandardAd {
    private val TAG = "MixStandardAd"

    override fun doAdClickedAndReport(
        context: Context,
        actionArea: ActionArea,
        isLockScreenApp: Boolean,
        delegate: IMixAdActionTemplateDelegate?
    ) {
        // Only the urls are taken from standardData here; the ad itself and the caller's delegate
        // decide how the click is carried out.
        MixAdClickActionUtil.onMixStandardAdClick(
            context,
            actionArea,
            adData,
            isLockScreenApp,
            standardData.dplUrl,
            standardData.edlUrl,
            standardData.tartUrl,
            extMap?.toMutableMap(),
            delegate
        )
    }


    override fun doReportForAdClicked(
        actionArea: ActionArea,
        eventType: EventEnums.EventType,
        jumpResult: EventEnums.JumpResult,
        result: EventEnums.ClickResultType
    ) {
        // Enum values are sent in their string form. The jump result appears both in the monitor
        // event and as a separate plain argument to reportClickArea.
        val monitorTrackEvent = MonitorTrackEvent.Builder()
            .setClickResultType(result.value.toString())
            .setJumpRet(jumpResult.value.toString())
            .build()
        MixReportUtils.reportClickArea(
            ContextHelper.getAppContext(),
            actionArea.value.toString(), eventType.value.toString(), jumpResult.value.toString(),
            monitorTrackEvent, adData, "", "0", extMap
        )
    }

    override fun doReportForAdImpression() {
        // Every impression report here is sent with the EXPOSE_SUCCESS value; this method has no
        // failure path.
        MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(),adData, "1", ResponseErr.Expose.EXPOSE_SUCCESS.value, extMap)
    }

    override fun getStandardData(): StandardData? {
        return standardData
    }

    override fun toString(): String {
        return standardData.toString()
    }
}
