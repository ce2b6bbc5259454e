/*
 * Builds, sends and parses the house-ad request: buildRequest makes the POST, doRequest runs it
 * synchronously, and parseData turns the JSON body into MixAdData. Each failure becomes a
 * ChannelException: a network exception, a status other than 200, an unparsable body, a nonzero
 * code, an empty posMap, or an answer holding none of the requested placements. Callers therefore
 * get either usable data or that exception.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.content.Context
import com.google.gson.Gson
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

/**
 * The house-ad request to the ad server and its answer. The request is the MixAdRequest as JSON
 * (POST, with the app's package); the answer is JSON: {"code":0,"msg":"","posMap":{"placementId":
 * {"ads":[ad, ...]}}}, each ad in AdData's fields.
 */
object MixChannelNetRequestHelper {
    private const val TAG = "MixChannelNetRequestHelper"
    private val gson = Gson()

    /**
     * Mirrors the answer's top level for Gson, which fills fields by name; posMap keys are
     * placement ids.
     */
    private class Answer(val code: Int = -1, val msg: String? = null, val posMap: Map<String, com.ixtavio.overseas.ad.biz.mix.interapi.entity.PosData>? = null)

    @JvmStatic
    fun buildRequest(context: Context, url: String, useHttpDns: Boolean, mixAdRequest: MixAdRequest): HttpRequest =
        HttpRequest.Builder(url)
            .method(HttpMethod.METHOD_POST)
            .addHeader(mapOf("Content-Type" to "application/json", "pkg" to context.packageName))
            .body(gson.toJson(mixAdRequest).toByteArray())
            .build()

    @JvmStatic
    fun doRequest(request: HttpRequest, posId: String, requestAdParams: ReqNativeAdParams): HttpResponse {
        val response = try {
            OvAdNetTool.execSync(request)
        } catch (e: Exception) {
            // Any exception from the synchronous call becomes NetErr.OTHER, carrying its message.
            throw ChannelException(ResponseErr.NetErr.OTHER, e.message ?: "request failed")
        }
        OverseasAdLoaderLogger.d(TAG, "doRequest:${response.code} reqId:${requestAdParams.reqId}", posId)
        // Only exactly 200 passes, so a 204 or 304 fails here as well.
        if (response.code != 200) {
            throw ChannelException(ResponseErr.NetErr.OTHER, "http ${response.code}")
        }
        return response
    }

    /** The answer's ads, each told its slot, placement and request; only the placements asked for. */
    @JvmStatic
    fun parseData(mixAdRequest: MixAdRequest, response: HttpResponse, placementIds: List<String>): MixAdData {
        val answer = try {
            // The body is decoded as UTF-8 text before Gson parses it.
            gson.fromJson(String(response.responseBody), Answer::class.java)
        } catch (e: Exception) {
            throw ChannelException(ResponseErr.Show.Common.L2.ERROR_OTHER, "bad answer: ${e.message}")
        }
        // Gson yields null for an empty body, which lands here together with a nonzero code or a
        // missing posMap.
        if (answer == null || answer.code != 0 || answer.posMap.isNullOrEmpty()) {
            throw ChannelException(ResponseErr.Show.Common.L2.ERROR_OTHER, "no ads, code:${answer?.code} msg:${answer?.msg}")
        }
        // One timestamp serves every ad of this answer, so costTime and the derived begin and end
        // times agree across them.
        val now = System.currentTimeMillis()
        // Placements that were not asked for are dropped, and the kept PosData objects are changed
        // in place.
        val posMap = answer.posMap.filterKeys { it in placementIds }.mapValues { (placementId, posData) ->
            posData.ads.forEach { ad ->
                ad.posId = mixAdRequest.posId
                ad.placementId = placementId
                ad.reqId = mixAdRequest.reqId
                ad.chainId = mixAdRequest.chainId ?: ""
                ad.mediaReqId = mixAdRequest.mediaReqId
                ad.channel = "5"
                ad.costTime = now
                if (ad.beginTime <= 0) ad.beginTime = now
                // For example, with now at 1,000,000 ms, endTime 0 and expireMilliSeconds 600,000,
                // endTime becomes 1,600,000. With expireMilliSeconds 0, endTime stays 0. Positive
                // server values are kept.
                if (ad.endTime <= 0 && ad.expireMilliSeconds > 0) ad.endTime = now + ad.expireMilliSeconds
            }
            posData
        }
        // The answer had placements, but none that were requested.
        if (posMap.isEmpty()) {
            throw ChannelException(ResponseErr.Show.Common.L2.ERROR_OTHER, "no ads for $placementIds")
        }
        return MixAdData(posMap)
    }
}
