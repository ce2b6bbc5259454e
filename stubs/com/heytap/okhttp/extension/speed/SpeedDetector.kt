/*
 * Working replacement for the network library's speed detector: it counts the bytes read and
 * measures the download speed since the first of them.
 */
package com.heytap.okhttp.extension.speed

class SpeedDetector {
    private var firstReadNs = 0L
    private var totalBytes = 0L

    /** Bytes per second since the first recorded read (0 before any). */
    val downSpeed: Long
        @Synchronized get() {
            val ns = System.nanoTime() - firstReadNs
            return if (firstReadNs == 0L || ns <= 0) 0L else totalBytes * 1_000_000_000L / ns
        }

    fun shouldRecordFlow(): Boolean = true

    @Synchronized
    fun recordDownFlow(bytes: Long) {
        if (firstReadNs == 0L) firstReadNs = System.nanoTime()
        totalBytes += bytes
    }
}
