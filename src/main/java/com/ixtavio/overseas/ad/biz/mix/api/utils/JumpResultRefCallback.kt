/*
 * Writes each jump result it receives into the shared ref so the holder of that ref, such as
 * OneLinkCallback, can read it afterwards.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.api.EventEnums
import kotlin.jvm.internal.Ref

internal class JumpResultRefCallback(private val ref: Ref.ObjectRef<EventEnums.JumpResult>): (EventEnums.JumpResult)->Unit{
    override fun invoke(p1: EventEnums.JumpResult) {
        ref.element = p1
    }

}
