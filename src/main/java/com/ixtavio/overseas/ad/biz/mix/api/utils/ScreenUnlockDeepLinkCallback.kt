/*
 * Runs after a screen-unlock request for a deep link. When unlocked, it opens deepLinkUrl with
 * ActionUtils.executeDeepLink and passes the result to callback. When still locked, it reports a
 * JUMP_ERR_SCREEN_UNLOCK deep-link click with the extra map and does not call callback. The
 * outcome is logged either way.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal class ScreenUnlockDeepLinkCallback(
    private val context: Context,
    private val deepLinkUrl: String,
    private val callback: (Boolean) -> Unit,
    private val eventId: String,
    private val entity: IAdEntity,
    private val map: MutableMap<String, String>?,
    private val logPrefix: String,
) : Function1<Boolean, Unit> {
    override fun invoke(screenUnlocked: Boolean) {
        // Stays false when locked; the log pairs it with screenUnlocked so the two paths can be
        // told apart.
        var openSuccess = false
        if (screenUnlocked) {
            openSuccess = ActionUtils.executeDeepLink(context, deepLinkUrl)
            callback.invoke(openSuccess)
        } else {
            MixAdClickActionUtil.reportClickEvent(
                eventId,
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK,
                EventEnums.ClickResultType.DEEP_LINK, entity, extMap = map
            )
        }
        AdLogUtils.i(
            MixAdClickActionUtil.TAG,
            "$logPrefix screenUnlockedCallback :screenUnlocked is $screenUnlocked openSuccess:$openSuccess"
        )
    }

}
