package com.ixtavio.ad.overseas.base.delegate

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

/** Hands events to the report implementation set at SDK init; events before that are dropped. */
object EventReportDelegate {
    private const val TAG = "EventReportDelegate"

    @Volatile
    private var eventReport: IEventReport? = null

    fun setEventReportImpl(impl: IEventReport?) {
        eventReport = impl
    }

    fun onEvent(context: Context?, map: Map<String, String>?) {
        val impl = eventReport
        if (impl == null) {
            CmnLogUtils.w(TAG, "onEvent before init, dropped: $map")
            return
        }
        impl.onEvent(context, map)
    }

    /** The event with the business id and the trace id of the ad it concerns. */
    fun onEvent(context: Context?, map: Map<String, String>?, biz: String, traceId: String?) {
        val impl = eventReport
        if (impl == null) {
            CmnLogUtils.w(TAG, "onEvent before init, dropped: $map")
            return
        }
        impl.onEvent(context, map, biz, traceId)
    }

    /** Whether events have somewhere to go. */
    fun isEventReportOpen(): Boolean = eventReport != null
}
