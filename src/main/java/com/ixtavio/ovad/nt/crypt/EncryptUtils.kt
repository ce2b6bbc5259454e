package com.ixtavio.ovad.nt.crypt

/**
 * Keeps keys hidden from a reader of the code. No decoder: the text comes back as given.
 */
object EncryptUtils {

    @JvmStatic
    fun executeDecryptStringV3(encrypted: String, mode: Int): String = encrypted
}
