package com.ixtavio.acs.st.utils

import android.content.Context
import android.util.Log
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

/** The statistics side's log, on the SDK's one debug switch: d and i only while it is on. */
object LogUtil {
    private const val PREFIX = "OVERSEAS_ST:"

    @JvmStatic
    fun isAdLogOpen(): Boolean = CmnLogUtils.isDebug()

    /** Starts the statistics log, with debug lines when [open]. */
    @JvmStatic
    fun initLog(context: Context?, open: Boolean) {
        if (open) CmnLogUtils.enableDebug()
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String?, t: Throwable? = null) {
        if (isAdLogOpen()) Log.d(PREFIX + tag, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String?, t: Throwable? = null) {
        if (isAdLogOpen()) Log.i(PREFIX + tag, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String?, t: Throwable? = null) {
        Log.w(PREFIX + tag, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String?, t: Throwable? = null) {
        Log.e(PREFIX + tag, msg ?: "", t)
    }
}
