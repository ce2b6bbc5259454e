/*
 * Hosts an ad's view and owns at most one exposure monitor at a time, which runs its checks on the
 * main looper from openViewMonitor until closeViewMonitor.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixtavio.overseas.ad.api.IViewMonitorListener

/**
 * The container of a house ad's view, that reports the ad's exposure (see ViewMonitor).
 */
class AdFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var viewMonitor: ViewMonitor? = null

    fun openViewMonitor(posId: String?, checkCover: Boolean, listener: IViewMonitorListener) {
        // Stops any earlier monitor first, so reopening never leaves two monitors polling this
        // view.
        closeViewMonitor()
        // The handler is bound to the main looper because the monitor reads this view's visibility
        // in its checks.
        viewMonitor = ViewMonitor(posId, checkCover, Handler(Looper.getMainLooper()), listener).also { it.onAttach(this) }
    }

    fun closeViewMonitor() {
        viewMonitor?.onDetach()
        viewMonitor = null
    }
}
