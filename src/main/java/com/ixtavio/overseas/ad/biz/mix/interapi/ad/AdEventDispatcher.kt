package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate

/**
 * Hands the events of the shown app-open ad view to its ad's listener. The Int argument is the
 * event's source: SOURCE_APP_OPEN for the app-open views.
 */
object AdEventDispatcher {
    const val SOURCE_APP_OPEN = 1
    const val EVENT_CLICK = 1
    const val EVENT_EXPOSE = 2
    const val EVENT_CLOSE = 3
    const val EVENT_DISMISSED = 4

    @Volatile
    private var listener: IAdListener? = null

    fun setAdListener(listener: IAdListener?) {
        this.listener = listener
    }

    /** The listener, when it also takes the ad's clicks as a click delegate. */
    fun getAdListener(): IMixAdActionTemplateDelegate? = listener as? IMixAdActionTemplateDelegate

    fun dispatchEvent(event: Int) {
        val l = listener ?: return
        when (event) {
            EVENT_CLICK -> l.onAdClick()
            EVENT_EXPOSE -> l.onAdExpose()
            EVENT_CLOSE -> l.onAdClose()
            EVENT_DISMISSED -> l.onAdDismissed()
        }
    }

    fun notifyAdClick(source: Int) = dispatchEvent(EVENT_CLICK)

    fun notifyVideoError(source: Int, what: Int, msg: String) = listener?.onAdError(what, msg)
}
