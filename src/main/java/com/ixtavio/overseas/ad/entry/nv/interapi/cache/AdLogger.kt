package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import java.util.concurrent.ExecutorService

/**
 * The memory pool's log; the detailed log actions run on their own thread while ad logging is on.
 */
internal object AdLogger {
    private const val TAG = "MemoryAdPool"

    private val executor: ExecutorService? by lazy { LogExecutorFactory() }

    fun log(msg: String) {
        OverseasAdLoaderLogger.d(TAG, msg)
    }

    fun log(action: MemoryAdPoolLogAction) {
        executor?.execute { action() }
    }
}
