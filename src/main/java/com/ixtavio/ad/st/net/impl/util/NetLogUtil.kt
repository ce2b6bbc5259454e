/*
 * Sends the net layer's debug and warning logs on to AdLogUtils.
 */
package com.ixtavio.ad.st.net.impl.util

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object NetLogUtil {

    @JvmStatic
    fun d(tag: String, msg: String) = AdLogUtils.d(tag, msg)

    @JvmStatic
    fun w(tag: String, t: Throwable) = AdLogUtils.w(tag, t.message, t)
}
