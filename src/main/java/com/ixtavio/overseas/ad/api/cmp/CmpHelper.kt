package com.ixtavio.overseas.ad.api.cmp

import android.content.Context
import com.ixtavio.overseas.ad.cmn.interapi.cmp.CmpManager

/**
 * Singleton facade over CmpManager; every call here forwards to it unchanged.
 */
object CmpHelper {

    /**
     * Timeout defaults to 3 * 1000 = 3000 ms; context and callback may both be null.
     */
    fun showFirstLayer(context: Context?, showLayerTimeoutMillis: Long = 3 * 1000, callback: ICmpFinishedCallback?) {
        CmpManager.showCmpLayer(context, showLayerTimeoutMillis, callback)
    }

    /**
     * Answers with CmpManager's enabled flag.
     */
    fun isCmpInitCompleted(): Boolean {
        return CmpManager.isCmpEnabled()
    }

    fun isSupportCmp(): Boolean {
        return CmpManager.isSupportCmp()
    }

    /**
     * Triggers an immediate CMP init.
     */
    fun refreshInit(callback: ICmpInitCallback?) {
        CmpManager.initCmpImmediately(callback)
    }

    fun destroy() {
        CmpManager.destroyCmp()
    }

    /**
     * Start the second page to set custom rights
     *
     * @param context                       Context
     * @param showSecondLayerTimeoutMillis  The time-out of the page
     * @param callback                      Callback
     */
    fun showSecondLayer(context: Context, showSecondLayerTimeoutMillis: Long = 3 * 1000, callback: ICmpShowResultCallback?) {
        CmpManager.showCmpSecondLayer(context, showSecondLayerTimeoutMillis, callback)
    }

}
