/*
 * Receives the result of opening the target URL after a market download failed. It logs that
 * result and reports it unchanged as a target-link click with the web-URL result type, so the
 * event carries whatever JumpResult the browser step produced.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal class MarketFallbackCallback(
    private val logPrefix: String,
    private val clickId: String?,
    private val entity: IAdEntity
): Function1<EventEnums.JumpResult, Unit>{
    override fun invoke(p1: EventEnums.JumpResult) {
        AdLogUtils.d(
            MixAdClickActionUtil.TAG,
            "$logPrefix  \n download app  by oppo market fail ,open by targetUrl !! \n  openUrlByDefaultBrowser =====> result :${p1}"
        )

        // clickId fills the event id slot; a null clickId goes as "".
        MixAdClickActionUtil.reportClickEvent(
            clickId ?: "",
            EventEnums.EventType.EVENT_TYPE_TARGET_LINK, p1,
            EventEnums.ClickResultType.WEB_URL, entity
        )
    }

}
