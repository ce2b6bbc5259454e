/*
 * Function object that reports a target-link click with whatever jump result it receives. It tags
 * the click as a web-URL click and passes a mutable copy of the extra parameters.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity

internal class ClickTargetLinkCallback (private val dplUrl: String, private val adData : IAdEntity, private val extParam: Map<String, String>) : (EventEnums.JumpResult) -> Unit {
    override fun invoke(jumpResult : EventEnums.JumpResult){
        MixAdClickActionUtil.reportClickEvent(dplUrl, EventEnums.EventType.EVENT_TYPE_TARGET_LINK, jumpResult, EventEnums.ClickResultType.WEB_URL, adData, extMap = extParam.toMutableMap())
    }
}
