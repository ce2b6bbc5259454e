/*
 * Working replacement for the network library's speed manager: with a download limit (bytes per
 * second, 0 = none) each read is held back until it has taken as long as its bytes may take.
 */
package com.heytap.okhttp.extension.speed

class SpeedManager(private val downLimit: Long = 0L) {
    private var readStartNs = 0L

    fun isDownFlowLimit(): Boolean = downLimit > 0

    fun beforeRead() {
        readStartNs = System.nanoTime()
    }

    /** Sleeps the rest of the time [bytes] may take at the limit ([downSpeed]: the speed so far). */
    fun afterRead(downSpeed: Long, bytes: Long) {
        if (!isDownFlowLimit() || bytes <= 0) return
        val leftNs = bytes * 1_000_000_000L / downLimit - (System.nanoTime() - readStartNs)
        if (leftNs > 0) {
            Thread.sleep(leftNs / 1_000_000, (leftNs % 1_000_000).toInt())
        }
    }
}
