package com.ixtavio.overseas.ad.api.pro

import android.os.Trace

/**
 * Marks a load step in the system trace; steps of one load may end on other threads.
 */
object TraceUtil {
    @JvmStatic
    fun traceStart(name: String) = Trace.beginAsyncSection(name, 0)

    @JvmStatic
    fun traceEnd(name: String) = Trace.endAsyncSection(name, 0)
}
