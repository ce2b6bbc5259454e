package com.ixtavio.ad.st.net.api

/** The net layer's defaults: timeouts in ms and the user agent ("" = the system's). */
class NetInitParam(
    val connectTimeout: Long = 10_000L,
    val readTimeout: Long = 10_000L,
    val userAgent: String = ""
)
