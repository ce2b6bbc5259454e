/*
 * Completes a one-link click, where the boolean says whether the first attempt worked. On false
 * the url is reopened with useSystemBrowser, whose JumpResultRefCallback writes into
 * jumpResultRef. The ref's current element is then reported in both cases, so on true it reports
 * whatever value the caller left in the ref.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import kotlin.jvm.internal.Ref

internal class OneLinkCallback(
    private val context: Context,
    private val url: String,
    private val entity: IAdEntity,
    private val eventId: String,
    private val jumpResultRef: Ref.ObjectRef<EventEnums.JumpResult>,
): Function1<Boolean,Unit>{
    override fun invoke(p1: Boolean) {
        if (!p1) {
            MixAdClickActionUtil.useSystemBrowser(
                context,
                url,
                entity, JumpResultRefCallback(jumpResultRef))
        }
        MixAdClickActionUtil.reportClickEvent(
            eventId,
            EventEnums.EventType.EVENT_TYPE_ONE_LINK,
            jumpResultRef.element,
            EventEnums.ClickResultType.ONE_LINK, entity
        )
    }

}
