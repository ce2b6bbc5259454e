// Stand-in for the MSP system service SDK: its log, written to android.util.Log when debug is on.
package com.heytap.mspsdk.log

import android.util.Log

object MspLog {
    @Volatile
    private var enabled = false

    @JvmStatic
    fun init() {}

    @JvmStatic
    fun setDebug(debug: Boolean) {
        enabled = debug
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }
}
