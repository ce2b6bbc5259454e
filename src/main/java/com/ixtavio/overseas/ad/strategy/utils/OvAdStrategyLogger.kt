/*
 * Routes strategy-module logging through AdLogUtils, adding a fixed strategy prefix to every tag
 * so these messages can be filtered together; each level helper only rebuilds the tag and forwards
 * its arguments.
 */
package com.ixtavio.overseas.ad.strategy.utils

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal object OvAdStrategyLogger {

    @JvmStatic
    fun d(tag: String, msg: String) = AdLogUtils.d(getTag(tag), msg)

    @JvmStatic
    fun e(tag: String, msg: String) = AdLogUtils.e(getTag(tag), msg)

    /**
     * Example: tag "Task" becomes "OVERSEAS_AD:STRATEGY:Task".
     */
    private fun getTag(tag: String): String {
        return "OVERSEAS_AD:STRATEGY:$tag"
    }

    @JvmStatic
    fun i(tag: String, msg: String) = AdLogUtils.i(getTag(tag), msg)

    @JvmStatic
    fun w(tag: String, msg: String, e: Throwable) = AdLogUtils.w(getTag(tag), msg, e)

    @JvmStatic
    fun e(tag: String, e: Throwable) = AdLogUtils.e(getTag(tag), e)

    @JvmStatic
    fun w(tag: String, msg: String) = AdLogUtils.w(getTag(tag), msg)

    @JvmStatic
    fun e(tag: String, msg: String, e: Throwable) = AdLogUtils.e(getTag(tag), msg, e)
}
