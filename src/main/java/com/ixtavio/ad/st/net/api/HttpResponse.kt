package com.ixtavio.ad.st.net.api

import java.io.InputStream

/**
 * An answer: status, headers (names matched in any case) and the body, read into [responseBody],
 * or left open in [inputStream] for a stream request.
 */
class HttpResponse(
    val code: Int,
    val message: String,
    val headers: Map<String, List<String>>,
    val responseBody: ByteArray,
    val inputStream: InputStream? = null
) {
    override fun toString(): String = "HttpResponse(code=$code, message=$message, headers=$headers, body=${responseBody.size} bytes)"
}
