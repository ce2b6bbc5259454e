/*
 * Runs synchronous HTTP calls through a fixed pipeline, and subclasses supply the native request
 * type, raw response type and cancellable call handle. execSync rebuilds the request with a gzip
 * body and a default User-Agent where they apply, then converts it and runs it through
 * execSyncImpl. It converts the raw response back and unregisters the request, timing every stage
 * for one debug log. callMap holds call handles keyed by requestId and is the state that execSync
 * and both cancel paths share. A failure at any stage also unregisters the request before the
 * error is rethrown.
 */
package com.ixtavio.ad.st.net.impl

import android.content.Context
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.api.HttpResponse
import com.ixtavio.ad.st.net.api.HttpResponseType
import com.ixtavio.ad.st.net.api.NetInitParam
import com.ixtavio.ad.st.net.api.util.GZipTool
import com.ixtavio.ad.st.net.impl.util.NetLogUtil
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description : 基础网络请求实现基类
 */
abstract class BaseHttpImpl<REQUEST, RESPONSE : Any, CALL : Any> : IOvAdNetImpl {
    open var tag = "OVERSEAS:NET:BaseHttpImpl"
    /**
     * Read from NetGlobalParamHelper on every access rather than cached.
     */
    val initParam: NetInitParam
        get() = NetGlobalParamHelper.netInitParam

    /**
     * Default for this base class; the value only feeds the execSync log here.
     */
    override fun supportHttpDns(): Boolean {
        return false
    }

    /**
     * The concurrent map lets lookups and removals from execSync and the cancel methods run
     * without external locking.
     */
    val callMap = ConcurrentHashMap<String, CALL>()

    /**
     * 执行同步网络请求调用
     * @param context 上下文
     * @param httpRequest 请求
     * @return 响应
     */
    @Throws(IOException::class)
    override fun execSync(context: Context, httpRequest: HttpRequest): HttpResponse {
        try {
            //before exec
            val before = System.currentTimeMillis()
            val preReq = prepareRequest(httpRequest)
            val preTime = System.currentTimeMillis()
            val realReq = convertRequest(preReq)
            val convReqTime = System.currentTimeMillis()

            // Receives the original request plus the converted form of the rebuilt one, while
            // convertResponse below gets the rebuilt one.
            val rawResp: RESPONSE? = execSyncImpl(context, httpRequest, realReq)
            val rawRespTime = System.currentTimeMillis()

            val resp = convertResponse(preReq, rawResp)
            val respTime = System.currentTimeMillis()

            // Unregisters the call on success; for stream responses the call is left open and only
            // removed from callMap.
            cancelRequest(httpRequest)
            val end = System.currentTimeMillis()

            NetLogUtil.d(
                tag, "execSync ===> url: " + httpRequest.url
                        + "\n support httpDns:" + supportHttpDns()
                        + " \n total costTime:" + (end - before)
                        + " \n prepareReq costTime:" + (preTime - before)
                        + " \n convertRequest CostTime:" + (convReqTime - preTime)
                        + " \n execSync CostTime:" + (rawRespTime - convReqTime)
                        + " \n convertResponse[read inputStream bytes] CostTime:" + (respTime - rawRespTime)
                        + " \n cancelRequest CostTime:" + (end - respTime)
                        + " \nrequest :" + httpRequest
                        + "\nresponse :" + resp
            )
            return resp
        } catch (t: Throwable) {
            cancelRequest(httpRequest)
            NetLogUtil.w(tag, t)
            if (t is Exception) {
                throw t
            } else {
                throw RuntimeException(t)
            }
        }
    }

    private fun prepareRequest(httpRequest: HttpRequest): HttpRequest {
        val builder = HttpRequest.Builder(httpRequest.url)
            .method(httpRequest.method)
            .responseType(httpRequest.responseType)
            .body(httpRequest.body)
            .connectTimeout(httpRequest.connectTimeout)
            .readTimeout(httpRequest.readTimeout)
            .hostnameVerifier(httpRequest.hostnameVerifier)
            .sslSocketFactory(httpRequest.sslSocketFactory)

        // Copied so the caller's header map is never modified.
        val newHeaders = httpRequest.headers.toMutableMap()

        // Only bodies larger than 1024 bytes are compressed: 1024 bytes go as-is, 1025 are
        // gzipped; a null or empty gzip result keeps the original body and adds no
        // Content-Encoding.
        if (httpRequest.needGzipCompress && httpRequest.body.size > 1024) {
            GZipTool.compressGzip(httpRequest.body)?.takeIf { it.isNotEmpty() }?.let {
                newHeaders["Content-Encoding"] = "gzip"
                builder.body(it).needGzipCompress(false)
            }
        }
        // The key lookup is case-sensitive, so only an exact "User-Agent" key suppresses the
        // default.
        if (!newHeaders.containsKey("User-Agent")) {
            //请求头中不包含UA时，使用默认UA
            newHeaders["User-Agent"] = NetGlobalParamHelper.getDefaultUA()
        }

        builder.addHeader(newHeaders)
        return builder.build()
    }

    /**
     * An unknown id is a no-op apart from the remove; a known one is cancelled through the
     * subclass and then removed.
     */
    override fun cancelRequest(requestId: String) {
        val call = callMap[requestId]
        if (call != null) {
            cancelRequestImpl(call)
        }
        callMap.remove(requestId)
    }

    override fun cancelRequest(httpRequest: HttpRequest) {
        val requestId = httpRequest.requestId
        val call = callMap[requestId]
        // Stream responses skip cancelRequestImpl and are only unregistered.
        if (call != null && httpRequest.responseType != HttpResponseType.TYPE_STREAM) {
            cancelRequestImpl(call)
        }
        callMap.remove(requestId)
    }

    /**
     * Receives the rebuilt request, with compression and User-Agent already applied.
     */
    abstract fun convertRequest(httpRequest: HttpRequest): REQUEST

    /**
     * Must cope with a null raw response, since execSyncImpl may return one.
     */
    @Throws(IOException::class)
    abstract fun convertResponse(httpRequest: HttpRequest, rawResponse: RESPONSE?): HttpResponse

    abstract fun cancelRequestImpl(call: CALL)

    @Throws(IOException::class)
    abstract fun execSyncImpl(context: Context, httpRequest: HttpRequest, realReq: REQUEST): RESPONSE?
}
