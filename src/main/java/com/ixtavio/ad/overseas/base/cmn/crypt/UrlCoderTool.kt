package com.ixtavio.ad.overseas.base.cmn.crypt

import java.net.URLEncoder

object UrlCoderTool {

    /** UTF-8 form encoding; null gives "". */
    @JvmStatic
    fun encode(value: String?): String = if (value == null) "" else URLEncoder.encode(value, "UTF-8")
}
