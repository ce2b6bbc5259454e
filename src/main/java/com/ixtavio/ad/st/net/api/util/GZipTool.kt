package com.ixtavio.ad.st.net.api.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GZipTool {

    /** The gzip form of the data, or null when compressing fails. */
    @JvmStatic
    fun compressGzip(data: ByteArray?): ByteArray? = try {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(data ?: ByteArray(0)) }
        out.toByteArray()
    } catch (e: Exception) {
        null
    }

    /** The data inflated from gzip; not gzip data throws an IOException. */
    @JvmStatic
    fun decompressGzip(data: ByteArray): ByteArray =
        GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
}
