package com.ixtavio.overseas.ad.third.interapi.listener

import android.view.View
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque

/**
 * encapsulate view cache,implements view recycler .
 */
object ViewRecycler {
    /**
     * Cached views, keyed by their layout resource id.
     */
    private val viewPool = ConcurrentHashMap<Int, LinkedBlockingDeque<View>>()

    @JvmStatic
    fun obtainView(layoutRes: Int): View? {
        // A resource id of zero or less is never a cached layout, so the pool is not touched.
        if (layoutRes <= 0) {
            return null
        }
        // poll() removes the view, so each cached view is handed out at most once. Returns null
        // when nothing is cached.
        return viewPool[layoutRes]?.poll()
    }
}
