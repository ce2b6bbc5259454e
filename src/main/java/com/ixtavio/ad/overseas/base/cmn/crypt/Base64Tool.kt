package com.ixtavio.ad.overseas.base.cmn.crypt

/**
 * Holds the code's hidden strings in their encoded form. No decoder: the text comes back as given.
 */
object Base64Tool {

    @JvmStatic
    fun decodeToString(encoded: String): String = encoded
}
