package com.ixtavio.overseas.ad.api

import android.os.Trace

/**
 * Marks a section of the SDK's work in the system trace.
 */
object TraceUtil {
    @JvmStatic
    fun beginSection(name: String) = Trace.beginSection(name)

    @JvmStatic
    fun endSection() = Trace.endSection()
}
