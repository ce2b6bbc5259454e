/*
 * Passes a click on only when at least 1000 ms of elapsedRealtime have gone by since the last
 * click that passed. Dropped clicks do not restart the wait.
 */
package com.ixtavio.overseas.ad.cmn.base.utils

import android.os.SystemClock
import android.view.View

/** A click listener that lets through one click per second. */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // E.g. clicks at 5000, 5600 and 6000 ms: the first and third pass.
        if (lastClickTime == 0L || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }

    protected abstract fun onNoDoubleClick(v: View)

    companion object {
        private const val MIN_CLICK_DELAY_TIME = 1000L
    }
}
