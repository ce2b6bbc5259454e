/*
 * Renders a throwable's stack trace as text; a null throwable gives an empty string.
 */
package com.ixtavio.ad.overseas.base.utils

object ExceptionUtil {

    @JvmStatic
    fun stackTraceToString(t: Throwable?): String = t?.stackTraceToString() ?: ""
}
