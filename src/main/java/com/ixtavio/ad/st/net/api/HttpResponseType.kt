package com.ixtavio.ad.st.net.api

/** How the answer is handed back: its body read into bytes, or its open stream. */
enum class HttpResponseType {
    TYPE_BYTES,
    TYPE_STREAM
}
