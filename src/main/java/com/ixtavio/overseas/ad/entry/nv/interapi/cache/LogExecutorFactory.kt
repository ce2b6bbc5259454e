/*
 * Decides once per call whether a logging executor exists.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal val LogExecutorFactory: () -> ExecutorService? = {
    if (AdLogUtils.isAdLogOpen()) {
        // The single thread runs submitted log tasks one at a time, in the order they were
        // submitted.
        Executors.newSingleThreadExecutor()
    } else {
        // Returns null when ad logging is off, so callers must check for null before submitting.
        null
    }
}
