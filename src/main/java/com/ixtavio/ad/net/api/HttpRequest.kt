/*
 * Each Builder call is forwarded unchanged to the net layer's builder, and build wraps the result,
 * so OvAdNetTool can take request back out and send it.
 */
package com.ixtavio.ad.net.api

/** The SDK's request, built as the net layer's request ([request]) that [OvAdNetTool] sends. */
class HttpRequest private constructor(val request: com.ixtavio.ad.st.net.api.HttpRequest) {

    override fun toString(): String = request.toString()

    /**
     * The URL goes straight to the inner builder; when no method is set, the inner builder's
     * default is used.
     */
    class Builder(url: String) {
        private val builder = com.ixtavio.ad.st.net.api.HttpRequest.Builder(url)

        fun method(method: HttpMethod) = apply { builder.method(method) }
        fun body(body: ByteArray?) = apply { builder.body(body) }
        fun addHeader(headers: Map<String, String>) = apply { builder.addHeader(headers) }
        fun needGzipCompress(need: Boolean) = apply { builder.needGzipCompress(need) }
        fun build() = HttpRequest(builder.build())
    }
}
