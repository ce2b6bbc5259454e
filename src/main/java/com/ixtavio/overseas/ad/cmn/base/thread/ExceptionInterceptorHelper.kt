/*
 * Asks the registered interceptors, in the order they were added, whether a crash's facts belong
 * to the SDK. The first one to claim the crash ends the search, and its tag is logged.
 */
package com.ixtavio.overseas.ad.cmn.base.thread

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.thread.interceptor.BaseExceptionInterceptor
import java.util.concurrent.CopyOnWriteArrayList

/** The crash interceptors: a crash is the SDK's when one of them claims it. */
object ExceptionInterceptorHelper {
    private const val TAG = "OVERSEAS_AD:EXCEPTION:ExceptionInterceptorHelper"

    /**
     * Copy-on-write, so a check can iterate while another thread adds an interceptor.
     */
    private val interceptors = CopyOnWriteArrayList<BaseExceptionInterceptor>()

    @JvmStatic
    fun addNewInterceptor(interceptor: BaseExceptionInterceptor) {
        interceptors.add(interceptor)
    }

    @JvmStatic
    fun checkNeedIntercept(infoList: List<String>): Boolean {
        // No interceptors, or none that claims the crash, gives false.
        val claimer = interceptors.firstOrNull { it.needIntercept(infoList) } ?: return false
        AdLogUtils.d(TAG, "checkNeedIntercept ===> claimed by ${claimer.tag}")
        return true
    }
}
