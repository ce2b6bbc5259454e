/*
 * Follows a deep-link attempt. A true result reports a successful deep-link click with url as the
 * event id. False falls back to MixAdClickActionUtil.openAppByPkgName with the same url, entity
 * and unlock flag, and no event is reported here in that case.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity

internal class DeepLinkAppFallbackCallback(
    private val url: String,
    private val entity: IAdEntity,
    private val context: Context,
    private val needUnlock: Boolean
): Function1<Boolean, Unit>{
    override fun invoke(p1: Boolean) {
        if (p1) {
            MixAdClickActionUtil.reportClickEvent(
                url,
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DEEP_LINK, entity
            )
        } else {
            MixAdClickActionUtil.openAppByPkgName(context, needUnlock, url, entity)
        }
    }

}
