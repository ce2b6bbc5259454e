/*
 * Handles a deep-link attempt that uses eventId as the event id. Success reports a deep-link
 * click. Failure opens the entity's own targetUrl, or "" if it is null, with no extra map and no
 * further callback, unlike DeepLinkFallbackCallback, which uses a targetUrl passed in.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity

internal class DeepLinkTargetUrlCallback(
    private val eventId: String,
    private val entity: IAdEntity,
    private val context: Context,
    private val needUnlock: Boolean
): Function1<Boolean, Unit>{
    override fun invoke(p1: Boolean) {
          if (p1) {
              MixAdClickActionUtil.reportClickEvent(
                eventId,
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_SUCCESS,
                EventEnums.ClickResultType.DEEP_LINK,
                entity
            )
        } else {
            MixAdClickActionUtil.openTargetUrl(
                context, needUnlock, eventId, entity.targetUrl ?: "", entity, null, null
            )
        }
    }

}
