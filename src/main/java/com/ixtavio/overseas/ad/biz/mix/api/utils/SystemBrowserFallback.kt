/*
 * Acts on the boolean outcome of a prior step. True sends the target URL to the system-browser
 * path with the given callback. False reports a target-link click directly with
 * JUMP_ERR_SCREEN_UNLOCK.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity

internal class SystemBrowserFallback(
    private val context: Context,
    private val targetUrl: String,
    private val adData: IAdEntity,
    private val targetLinkCallback: (EventEnums.JumpResult) -> Unit,
    private val dplUrl: String,
    private val extParam: Map<String, String>
) :
    (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        if (b) {
            MixAdClickActionUtil.useSystemBrowser(
                context,
                targetUrl,
                adData,
                targetLinkCallback
            )
        } else {
            // The failure report is keyed by dplUrl rather than targetUrl. It receives a new
            // mutable copy of extParam, so the stored map itself is not changed.
            MixAdClickActionUtil.reportClickEvent(
                dplUrl,
                EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK,
                EventEnums.ClickResultType.WEB_URL,
                adData, extMap = extParam.toMutableMap()
            )
        }
    }
}
