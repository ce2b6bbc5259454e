package com.ixtavio.ad.overseas.base.utils

import java.util.UUID

object AdCmnUtils {

    @JvmStatic
    fun getUUID(): String = UUID.randomUUID().toString()

    /** The system's HTTP user agent ("" when it gives none). */
    @JvmStatic
    fun getUserAgent(): String = System.getProperty("http.agent") ?: ""
}
