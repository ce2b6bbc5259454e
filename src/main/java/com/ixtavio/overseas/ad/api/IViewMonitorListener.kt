package com.ixtavio.overseas.ad.api

/**
 * What a view monitor sees of an ad's view: covered or not, and when it counts as exposed.
 */
interface IViewMonitorListener {
    fun isViewCover(isCover: Boolean)

    fun onExpose()
}
