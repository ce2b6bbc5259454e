/*
 * A contract for an ad that reports its own impressions and clicks, performs the click action, and
 * may expose standard data.
 */
package com.ixtavio.overseas.ad.api

import android.content.Context
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.entity.StandardData

/**
 * 自营广告+媒体广告
 */
interface IStandardAd {
    /**
     * The caller supplies the click's outcome as an event type, a jump result and a click result
     * type from EventEnums.
     */
    fun doReportForAdClicked(
        actionArea: ActionArea,
        eventType: EventEnums.EventType,
        jumpResult: EventEnums.JumpResult,
        clickResultType: EventEnums.ClickResultType
    )

    fun doReportForAdImpression()

    /**
     * Takes a Context and a lock-screen flag; the template delegate may be null.
     */
    fun doAdClickedAndReport(
        context: Context,
        actionArea: ActionArea,
        isLockScreenApp: Boolean,
        mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?
    )

    /**
     * Null when the ad holds no standard data.
     */
    fun getStandardData(): StandardData?
}
