/*
 * Adds a loader prefix to tags and an optional slot id to messages, then delegates to AdLogUtils.
 * The AdLogUtils rules apply as they are: d and i lines appear only while debug logging is on,
 * while w and e lines always appear.
 */
package com.ixtavio.overseas.ad.api.utils

/** The loaders' log: tags get "OVERSEAS_AD:LOADER:", lines the slot id they concern. */
object OverseasAdLoaderLogger {

    private fun tag(tag: String) = "OVERSEAS_AD:LOADER:$tag"

    /**
     * A posId "p1" with the message "load" gives "[p1] load". A null or empty posId leaves the
     * message unchanged.
     */
    private fun msg(msg: String, posId: String?) = if (posId.isNullOrEmpty()) msg else "[$posId] $msg"

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, posId: String? = null) = AdLogUtils.d(tag(tag), msg(msg, posId))

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, posId: String? = null) = AdLogUtils.i(tag(tag), msg(msg, posId))

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, posId: String? = null) = AdLogUtils.w(tag(tag), msg(msg, posId))

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, t: Throwable?, posId: String? = null) = AdLogUtils.w(tag(tag), msg(msg, posId), t)

    /**
     * A null throwable, or one with no message, is logged with an empty message.
     */
    @JvmStatic
    @JvmOverloads
    fun w(tag: String, t: Throwable?, posId: String? = null) = w(tag, t?.message ?: "", t, posId)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, posId: String? = null) = AdLogUtils.e(tag(tag), msg(msg, posId))

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable?, posId: String? = null) = AdLogUtils.e(tag(tag), msg(msg, posId), t)
}
