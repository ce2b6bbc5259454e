package com.ixtavio.ad.overseas.base.utils

import android.util.Log
import com.ixtavio.ad.overseas.base.CmnConstants

/**
 * The SDK's one log switch: d and i are written only once debug logging is enabled, w and e always.
 */
object CmnLogUtils {

    @Volatile
    private var debug = false

    @JvmStatic
    fun enableDebug() {
        debug = true
    }

    @JvmStatic
    fun isDebug(): Boolean = debug

    private fun tag(tag: String) = "${CmnConstants.BASE_LOG_TAG}:$tag"

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, t: Throwable? = null) {
        if (debug) Log.d(tag(tag), msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, t: Throwable? = null) {
        if (debug) Log.i(tag(tag), msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, t: Throwable? = null) {
        Log.w(tag(tag), msg, t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) {
        Log.e(tag(tag), msg, t)
    }
}
