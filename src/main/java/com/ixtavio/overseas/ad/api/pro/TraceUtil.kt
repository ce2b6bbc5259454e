package com.ixtavio.overseas.ad.api.pro

import android.os.Trace

/**
 * Marks a load step in the system trace. A step begins and ends on one thread; the thread's id is
 * the section's cookie, so the same step of loads running at once on other threads stays apart. A
 * step that a throw left open on this thread is ended when it begins again.
 */
object TraceUtil {
    @JvmStatic
    fun traceStart(name: String) = Thread.currentThread().id.toInt().let {
        Trace.endAsyncSection(name, it)
        Trace.beginAsyncSection(name, it)
    }

    @JvmStatic
    fun traceEnd(name: String) = Trace.endAsyncSection(name, Thread.currentThread().id.toInt())
}
