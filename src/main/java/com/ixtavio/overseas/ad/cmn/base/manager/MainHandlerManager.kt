/*
 * Holds one shared handler bound to the main looper.
 */
package com.ixtavio.overseas.ad.cmn.base.manager

import android.os.Handler
import android.os.Looper

/** Runs tasks on the main thread. */
class MainHandlerManager private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    fun postRunnable(runnable: Runnable) {
        // Always queued, even from the main thread, so the task runs after the current one
        // returns.
        handler.post(runnable)
    }

    companion object {
        @JvmField
        val instance = MainHandlerManager()

        @JvmStatic
        fun getInstance(): MainHandlerManager = instance
    }
}
