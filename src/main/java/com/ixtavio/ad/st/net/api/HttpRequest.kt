/*
 * Holds everything one HTTP call needs, fixed at build time. The Builder gathers the url, method,
 * body, timeouts, TLS hooks and headers, and build() copies them into a read-only request. An
 * engine reads these fields to make its own request object. It files the running call under
 * requestId, so the call can be cancelled by that id.
 */
package com.ixtavio.ad.st.net.api

import com.ixtavio.ad.net.api.HttpMethod
import java.util.UUID
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

/** One HTTP request; each built request gets its own requestId. Timeouts in ms, 0 = the client's. */
class HttpRequest private constructor(builder: Builder) {
    val url: String = builder.url
    val method: HttpMethod = builder.method
    val responseType: HttpResponseType = builder.responseType
    val body: ByteArray = builder.body
    val connectTimeout: Long = builder.connectTimeout
    val readTimeout: Long = builder.readTimeout
    val hostnameVerifier: HostnameVerifier? = builder.hostnameVerifier
    val sslSocketFactory: SSLSocketFactory? = builder.sslSocketFactory
    /**
     * Copied into a new map, so headers added to the builder after build() do not reach this
     * request.
     */
    val headers: Map<String, String> = HashMap(builder.headers)
    val needGzipCompress: Boolean = builder.needGzipCompress
    /**
     * Drawn anew for each instance, so two builds from the same builder get different ids.
     */
    val requestId: String = UUID.randomUUID().toString()

    override fun toString(): String =
        "HttpRequest(requestId=$requestId, url=$url, method=$method, headers=$headers, body=${body.size} bytes)"

    class Builder(internal val url: String) {
        internal var method = HttpMethod.METHOD_GET
        internal var responseType = HttpResponseType.TYPE_BYTES
        /**
         * Starts empty, and body(null) resets it to empty, so the body is never null.
         */
        internal var body = ByteArray(0)
        internal var connectTimeout = 0L
        internal var readTimeout = 0L
        internal var hostnameVerifier: HostnameVerifier? = null
        internal var sslSocketFactory: SSLSocketFactory? = null
        internal val headers = HashMap<String, String>()
        internal var needGzipCompress = false

        fun method(method: HttpMethod) = apply { this.method = method }
        fun responseType(type: HttpResponseType) = apply { responseType = type }
        fun body(body: ByteArray?) = apply { this.body = body ?: ByteArray(0) }
        fun connectTimeout(ms: Long) = apply { connectTimeout = ms }
        fun readTimeout(ms: Long) = apply { readTimeout = ms }
        fun hostnameVerifier(verifier: HostnameVerifier?) = apply { hostnameVerifier = verifier }
        fun sslSocketFactory(factory: SSLSocketFactory?) = apply { sslSocketFactory = factory }
        /**
         * Merges into the headers already set; when a name repeats, the later value wins.
         */
        fun addHeader(headers: Map<String, String>) = apply { this.headers.putAll(headers) }
        fun needGzipCompress(need: Boolean) = apply { needGzipCompress = need }
        fun build() = HttpRequest(this)
    }
}
