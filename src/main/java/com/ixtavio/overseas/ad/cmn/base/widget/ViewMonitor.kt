package com.ixtavio.overseas.ad.cmn.base.widget

import android.graphics.Rect
import android.os.Handler
import android.view.View
import com.ixtavio.overseas.ad.api.IViewMonitorListener

/**
 * Watches an ad view while it is attached: once at least half of it is on screen for the expose
 * time, the listener hears onExpose (once); when checkCover is set it also hears whether the view
 * is covered (less than half visible).
 */
class ViewMonitor(
    private val posId: String?,
    private val checkCover: Boolean,
    private val handler: Handler,
    private val listener: IViewMonitorListener
) {
    private var view: View? = null
    private var exposed = false
    private var visibleSince = 0L

    private val check = object : Runnable {
        override fun run() {
            val v = view ?: return
            val visible = isHalfVisible(v)
            if (checkCover) listener.isViewCover(!visible)
            val now = System.currentTimeMillis()
            if (!visible) {
                visibleSince = 0L
            } else if (visibleSince == 0L) {
                visibleSince = now
            }
            if (visible && !exposed && now - visibleSince >= EXPOSE_MS) {
                exposed = true
                listener.onExpose()
            }
            if (view != null && (!exposed || checkCover)) handler.postDelayed(this, CHECK_MS)
        }
    }

    fun onAttach(view: View) {
        this.view = view
        handler.removeCallbacks(check)
        handler.post(check)
    }

    fun onDetach() {
        view = null
        handler.removeCallbacks(check)
    }

    private fun isHalfVisible(v: View): Boolean {
        if (!v.isShown || v.width == 0 || v.height == 0) return false
        val rect = Rect()
        return v.getGlobalVisibleRect(rect) && rect.width() * rect.height() * 2 >= v.width * v.height
    }

    override fun toString() = "ViewMonitor(posId=$posId, exposed=$exposed)"

    companion object {
        const val EXPOSE_MS = 0L
        const val CHECK_MS = 200L
    }
}
