/*
 * Last step of the deep-link chain that DeepLinkCallback starts; it receives the result of the
 * second link attempt. Success is reported as an app-download click through the downloader, tagged
 * with the area's value and the extra map. Failure opens targetUrl with no further callback, which
 * ends the chain.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal class DeepLinkFallbackCallback(
    private val area:ActionArea,
    private val entity:IAdEntity,
    private val map:MutableMap<String, String>?,
    private val context: Context,
    private val needUnlock: Boolean,
    private val targetUrl: String?
) : Function1<Boolean, Unit>{
    override fun invoke(p1: Boolean) {

        if (p1) {
            MixAdClickActionUtil.reportClickEvent(
                "${area.value}",
                EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DOWNLOADER,
                entity, extMap = map
            )
        } else {
            AdLogUtils.d(MixAdClickActionUtil.TAG, "edlUrl jump failed")
            // A null targetUrl goes as "", and the null callback means nothing follows this
            // attempt.
            MixAdClickActionUtil.openTargetUrl(
                context,
                needUnlock,
                "${area.value}",
                targetUrl ?: "",
                entity,
                map,
                null)
        }
    }


}
