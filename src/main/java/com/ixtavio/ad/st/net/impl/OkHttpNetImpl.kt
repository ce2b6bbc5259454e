/*
 * Runs HttpRequests through OkHttp. convertRequest maps a request to OkHttp's form, execSyncImpl
 * executes it on a client tuned for that request, and convertResponse wraps the answer as an
 * HttpResponse. cancelRequestImpl cancels a stored call. All four override BaseHttpImpl, which
 * supplies initParam and callMap.
 */
package com.ixtavio.ad.st.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.api.HttpResponse
import com.ixtavio.ad.st.net.api.HttpResponseType
import java.security.KeyStore
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** The network engine over OkHttp. */
class OkHttpNetImpl : BaseHttpImpl<Request, Response, Call>() {
    override var tag = "OVERSEAS:NET:OkHttpNetImpl"

    /**
     * Built on first use from the init timeouts; each per-request client derives from it through
     * newBuilder and shares its connection pool.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(initParam.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(initParam.readTimeout, TimeUnit.MILLISECONDS)
            .build()
    }

    override fun convertRequest(httpRequest: HttpRequest): Request {
        // GET sends no body, because OkHttp rejects one on GET. Other methods send the bytes,
        // typed by a header keyed exactly "Content-Type", or untyped when that header is missing
        // or unparsable.
        val body = if (httpRequest.method == HttpMethod.METHOD_GET) null
        else httpRequest.body.toRequestBody(httpRequest.headers["Content-Type"]?.toMediaTypeOrNull())
        return Request.Builder()
            .url(httpRequest.url)
            .headers(httpRequest.headers.toHeaders())
            .method(httpRequest.method.value, body)
            .build()
    }

    override fun execSyncImpl(context: Context, httpRequest: HttpRequest, realReq: Request): Response {
        val builder = client.newBuilder()
        // Only positive values override; the default 0 keeps the client's init timeout.
        if (httpRequest.connectTimeout > 0) builder.connectTimeout(httpRequest.connectTimeout, TimeUnit.MILLISECONDS)
        if (httpRequest.readTimeout > 0) builder.readTimeout(httpRequest.readTimeout, TimeUnit.MILLISECONDS)
        httpRequest.hostnameVerifier?.let { builder.hostnameVerifier(it) }
        // A custom socket factory must be paired with a trust manager, here the platform default
        // built from the system key store.
        httpRequest.sslSocketFactory?.let { factory ->
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)
            builder.sslSocketFactory(factory, tmf.trustManagers.first { it is X509TrustManager } as X509TrustManager)
        }
        val call = builder.build().newCall(realReq)
        // Stored under requestId before execute blocks, so a cancel from another thread can find
        // the running call.
        callMap[httpRequest.requestId] = call
        return call.execute()
    }

    override fun convertResponse(httpRequest: HttpRequest, rawResponse: Response?): HttpResponse {
        val response = rawResponse ?: throw java.io.IOException("no response")
        // Case-insensitive map, so "content-length" and "Content-Length" find the same header.
        val headers = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)
        response.headers.names().forEach { headers[it] = response.headers.values(it) }
        if (httpRequest.responseType == HttpResponseType.TYPE_STREAM) {
            // Stream mode leaves the response open, so the caller must close the returned stream.
            return HttpResponse(response.code, response.message, headers, ByteArray(0), response.body?.byteStream())
        }
        // use closes the response after the whole body has been read into memory.
        val bytes = response.use { it.body?.bytes() ?: ByteArray(0) }
        return HttpResponse(response.code, response.message, headers, bytes)
    }

    override fun cancelRequestImpl(call: Call) = call.cancel()
}
