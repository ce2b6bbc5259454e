package com.ixtavio.overseas.ad.api.pro

import android.os.Trace

/**
 * Marks a load step in the system trace. A step begins and ends on one thread; the thread's id is
 * the section's cookie, so the same step of loads running at once on other threads stays apart.
 */
object TraceUtil {
    @JvmStatic
    fun traceStart(name: String) = Trace.beginAsyncSection(name, Thread.currentThread().id.toInt())

    @JvmStatic
    fun traceEnd(name: String) = Trace.endAsyncSection(name, Thread.currentThread().id.toInt())
}
