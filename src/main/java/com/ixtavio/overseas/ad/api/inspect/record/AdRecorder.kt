package com.ixtavio.overseas.ad.api.inspect.record

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

/**
 * Unified entry point for all ad recording operations.
 * Provides a centralized, reusable API for recording ad events throughout the entire ad flow.
 * Does nothing when OvAdDebugManager provides no record manager.
 */
object AdRecorder {
    private val tag = "AdRecorder"
    /**
     * Read once, when AdRecorder is first touched, so a record manager that OvAdDebugManager
     * provides later is never picked up. While it is null, every public method returns at its
     * first check and records and logs nothing.
     */
    private val adRecordManager: IAdRecordManager? = OvAdDebugManager.adRecordManager
    
    /**
     * Generate channel request data from request object.
     * @param request The request object
     * @return Request data as string
     */
    private fun generateChannelRequestData(request: Any?): String {
        // Never throws to the caller. On failure the returned string is the exception message, or
        // "", in place of the generated data.
        return try {

            AdLogUtils.d(tag, "[generateChannelRequestData] Starting: requestType=${request?.javaClass?.simpleName}")
            val simpleName = request?.javaClass?.simpleName ?: ""
            // Records only the request's class name and the current time, not the request's
            // contents. A null request gives requestType "".
            val requestData = "{\"requestType\":\"$simpleName\",\"timestamp\":${System.currentTimeMillis()}}"

            AdLogUtils.d(tag, "[generateChannelRequestData] Generated request data: length=${requestData.length}, simpleName=$simpleName")
            requestData
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "[generateChannelRequestData] Failed to generate channel request data: requestType=${request?.javaClass?.simpleName}", e)
            // Return error message if generation fails
            val fallback = e.message ?: ""
            AdLogUtils.d(tag, "[generateChannelRequestData] Returning fallback message: length=${fallback.length}")
            fallback
        }
    }

    /**
     * Generate channel response data from response object.
     * @param response The response object
     * @param ad The ad object
     * @return Response data as string
     */
    private fun generateChannelResponseData(response: Any?, ad: Any?): String? {
        return try {
            AdLogUtils.d(tag, "[generateChannelResponseData] Starting: responseType=${response?.javaClass?.simpleName}, adType=${ad?.javaClass?.simpleName}")
            val simpleName = response?.javaClass?.simpleName ?: ""
            // Embeds the ad through its toString(). A null ad appears as "null", and a null
            // response gives responseType "".
            val responseData = "{\"responseType\":\"$simpleName\",\"timestamp\":${System.currentTimeMillis()} \nad:$ad}"
            AdLogUtils.d(tag, "[generateChannelResponseData] Generated response data: length=${responseData.length}, simpleName=$simpleName")
            responseData
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "[generateChannelResponseData] Failed to generate channel response data: responseType=${response?.javaClass?.simpleName}, adType=${ad?.javaClass?.simpleName}", e)
            // Return error message if generation fails
            val fallback = e.message ?: ""
            AdLogUtils.d(tag, "[generateChannelResponseData] Returning fallback message: length=${fallback.length}")
            fallback
        }
    }

    /**
     * Record channel ad load fail.
     * Extracts all necessary information from channelReqContext.
     * @param channelReqContext The channel request context
     * @param errCode Error code
     * @param errMsg Error message
     * @param rawCode Raw error code from channel
     * @param rawMsg Raw error message from channel
     * @param recordList List of timing records
     */
    fun recordChannelLoadFail(
        channelReqContext: ChannelReqContext,
        errCode: Int,
        errMsg: String,
        rawCode: Int,
        rawMsg: String,
        recordList: List<Pair<String, Long>>? = null
    ) {
        try {

            // Checked before the context is read, so with no manager even a bad context costs
            // nothing.
            if (adRecordManager == null) { return }

            val posId = channelReqContext.requestAdParams.posId
            val reqId = channelReqContext.requestAdParams.reqId
            val channelInfo = channelReqContext.channelInfo
            // The end time is when this method runs, not a time passed in by the caller.
            val endTime = System.currentTimeMillis()

            AdLogUtils.d(tag, "[recordChannelLoadFail] Starting: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, errCode=$errCode, errMsg=$errMsg, recordListSize=${recordList?.size ?: 0}")

            // The inner catch covers building and sending the record and logs posId and reqId. The
            // outer catch covers failures while reading the context.
            try {
                // Read placementId from channelReqContext
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                AdLogUtils.d(tag, "[recordChannelLoadFail] placementId=$placementId")

                adRecordManager.recordChannelAdLoadFail(
                    channel = channelInfo,
                    posId = posId,
                    placementId = placementId,
                    reqId = reqId,
                    errCode = errCode,
                    errMsg = errMsg,
                    rawCode = rawCode,
                    rawMsg = rawMsg,
                    endTime = endTime,
                    channelTimeStatus = recordList
                )

                AdLogUtils.d(tag, "[recordChannelLoadFail] Successfully recorded channel load fail: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, errCode=$errCode, endTime=$endTime")
            } catch (e: Throwable) {
                AdLogUtils.e(tag, "[recordChannelLoadFail] Failed to record channel load fail: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, errCode=$errCode", e)
            }
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "[recordChannelLoadFail] Failed to process channel load fail: channel=${channelReqContext.channelInfo.channel}, errCode=$errCode", e)
        }
    }

    /**
     * Record channel ad load start.
     * Extracts all necessary information from channelReqContext.
     * Generates placementId and requestData from channelReqContext and request.
     * @param startTime Start time in milliseconds
     * @param channelReqContext The channel request context
     * @param request The request object
     */
    fun recordChannelLoadStart(
        startTime: Long,
        channelReqContext: ChannelReqContext,
        request: Any?
    ) {
        try {
            if (adRecordManager == null) { return }

            val posId = channelReqContext.requestAdParams.posId
            val reqId = channelReqContext.requestAdParams.reqId
            val channelInfo = channelReqContext.channelInfo

            AdLogUtils.d(tag, "[recordChannelLoadStart] Starting: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, startTime=$startTime, requestType=${request?.javaClass?.simpleName}")

            try {
                // Read placementId from channelReqContext
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                // Cannot throw, because generateChannelRequestData catches everything and returns
                // a fallback string.
                val requestData = generateChannelRequestData(request)

                AdLogUtils.d(tag, "[recordChannelLoadStart] Generated requestData: length=${requestData.length}, placementId=$placementId")

                adRecordManager.recordChannelAdLoadStart(
                    startTime = startTime,
                    channel = channelInfo,
                    posId = posId,
                    placementId = placementId,
                    reqId = reqId,
                    requestData = requestData
                )

                AdLogUtils.d(tag, "[recordChannelLoadStart] Successfully recorded channel load start: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId")
            } catch (e: Throwable) {
                AdLogUtils.e(tag, "[recordChannelLoadStart] Failed to record channel load start: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId", e)
            }
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "[recordChannelLoadStart] Failed to process channel load start: channel=${channelReqContext.channelInfo.channel}", e)
        }
    }

    /**
     * Record channel ad load success.
     * Extracts all necessary information from channelReqContext.
     * Generates placementId and responseData from channelReqContext, response, and ad.
     * @param channelReqContext The channel request context
     * @param response The response object
     * @param ad The ad object
     * @param recordList List of timing records
     */
    fun recordChannelLoadSuccess(
        channelReqContext: ChannelReqContext,
        response: Any?,
        ad: Any?,
        recordList: List<Pair<String, Long>>? = null
    ) {
        try {
            if (adRecordManager == null) { return }

            val posId = channelReqContext.requestAdParams.posId
            val reqId = channelReqContext.requestAdParams.reqId
            val channelInfo = channelReqContext.channelInfo
            // Taken before the response data is built, so the time spent formatting is not counted
            // in endTime.
            val endTime = System.currentTimeMillis()

            AdLogUtils.d(tag, "[recordChannelLoadSuccess] Starting: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, responseType=${response?.javaClass?.simpleName}, adType=${ad?.javaClass?.simpleName}, recordListSize=${recordList?.size ?: 0}")

            try {
                // Read placementId from channelReqContext
                val placementId = channelReqContext.channelInfo.placementId ?: ""
                // Cannot throw here either. A null result is replaced by "" when the record is
                // sent.
                val responseData = generateChannelResponseData(response, ad)

                AdLogUtils.d(tag, "[recordChannelLoadSuccess] Generated responseData: length=${responseData?.length ?: 0}, placementId=$placementId")

                adRecordManager.recordChannelAdLoadSuccess(
                    channel = channelInfo,
                    posId = posId,
                    placementId = placementId,
                    reqId = reqId,
                    responseData = responseData ?: "",
                    endTime = endTime,
                    channelTimeStatus = recordList
                )

                AdLogUtils.d(tag, "[recordChannelLoadSuccess] Successfully recorded channel load success: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId, endTime=$endTime")
            } catch (e: Throwable) {
                AdLogUtils.e(tag, "[recordChannelLoadSuccess] Failed to record channel load success: channel=${channelInfo.channel}, posId=$posId, reqId=$reqId", e)
            }
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "[recordChannelLoadSuccess] Failed to process channel load success: channel=${channelReqContext.channelInfo.channel}", e)
        }
    }

    /**
     * Record main chain ad load failure.
     * Extracts all necessary information from reqContext and converts to recording format.
     * Calculates timeout from reqContext.
     * @param reqContext The request context (contains requestAdParams and posIdInfoData)
     * @param throwable The throwable that caused the failure
     * @param timeStat Map of time statistics
     */
    fun recordMainChainAdLoadFailure(
        reqContext: ReqContext?,
        throwable: Throwable?,
        timeStat: Map<String, Long>
    ) {
        try {
            if (adRecordManager == null) { return }
            // Extract posId and reqId from reqContext
            val posId = reqContext?.requestAdParams?.posId ?: ""
            val reqId = reqContext?.requestAdParams?.reqId ?: ""

            AdLogUtils.d(tag, "[recordMainChainAdLoadFailure] Starting: posId=$posId, reqId=$reqId, throwable=${throwable?.javaClass?.simpleName}")

            // Checked after the log line so that the null case still shows in the log. A null
            // context records nothing, even when a throwable is present.
            if (reqContext == null) {
                AdLogUtils.w(tag, "[recordMainChainAdLoadFailure] reqContext is null, skipping recording")
                return
            }

            // Extract posId and reqId from reqContext
            val requestAdParams = reqContext.requestAdParams
            // A null requestAdParams records "" for both ids instead of skipping the record.
            val posIdFinal = requestAdParams?.posId ?: ""
            val reqIdFinal = requestAdParams?.reqId ?: ""

            // Extract error code and message from throwable
            val errCode = if (throwable is BaseException) {
                val code = throwable.code
                AdLogUtils.d(tag, "[recordMainChainAdLoadFailure] Extracted error code from BaseException: $code")
                code
            } else {
                AdLogUtils.d(tag, "[recordMainChainAdLoadFailure] Throwable is not BaseException, using default error code: -1")
                -1
            }
            
            // A null throwable or null message is recorded as "".
            val errMsg = throwable?.message ?: ""
            AdLogUtils.d(tag, "[recordMainChainAdLoadFailure] Error message: $errMsg")

            // Calculate timeout
            val timeout = try {
                val reqTimeout = requestAdParams?.timeout ?: -1
                val realTimeout = reqContext.posIdInfoData?.realRequestTimeout ?: -1
                // Only positive timeouts count, and the smaller one wins. For example, 3000 and
                // 2500 give 2500; 3000 and -1 give 3000; 0 and -1 give -1, meaning no timeout is
                // known.
                val calculatedTimeout = listOf(reqTimeout, realTimeout).filter { it > 0 }.minOrNull() ?: -1
                AdLogUtils.d(tag, "[recordMainChainAdLoadFailure] Calculated timeout: $calculatedTimeout (from $reqTimeout, $realTimeout)")
                calculatedTimeout
            } catch (e: Exception) {
                AdLogUtils.w(tag, "[recordMainChainAdLoadFailure] Failed to calculate timeout", e)
                -1
            }

            adRecordManager.recordMainChainAdLoadFailure(
                posId = posIdFinal,
                reqId = reqIdFinal,
                errorCode = errCode,
                errorMessage = errMsg,
                timeStat = timeStat,
                timeOut = timeout
            )

            AdLogUtils.d(tag, "[recordMainChainAdLoadFailure] Successfully recorded failure: posId=$posIdFinal, reqId=$reqIdFinal, errCode=$errCode")
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "[recordMainChainAdLoadFailure] Failed to record main chain ad load failure: posId=${reqContext?.requestAdParams?.posId}, reqId=${reqContext?.requestAdParams?.reqId}", e)
        }
    }

    /**
     * Record main chain ad load success.
     * Extracts all necessary information from multipleAdList and reqContext, then converts to recording format.
     * Generates responseData from ad object and calculates timeout from reqContext.
     * @param reqContext The request context (contains requestAdParams and posIdInfoData)
     * @param multipleAdList List of multiple ads
     * @param timeStat Map of time statistics
     */
    fun recordMainChainAdLoadSuccess(
        reqContext: ReqContext?,
        multipleAdList: List<IMultipleAd>,
        timeStat: Map<String, Long>
    ) {
        try {

            if (adRecordManager == null) { return }
            val adCount = multipleAdList.size
            val posId = reqContext?.requestAdParams?.posId
            val reqId = reqContext?.requestAdParams?.reqId

            AdLogUtils.d(tag, "[recordMainChainAdLoadSuccess] Starting: adCount=$adCount, posId=$posId, reqId=$reqId")

            // An empty list is skipped before the null check on reqContext, and nothing is
            // recorded for either.
            if (multipleAdList.isEmpty()) {
                AdLogUtils.w(tag, "[recordMainChainAdLoadSuccess] multipleAdList is empty, skipping recording")
                return
            }

            if (reqContext == null) {
                AdLogUtils.w(tag, "[recordMainChainAdLoadSuccess] reqContext is null, skipping recording")
                return
            }

            // Writes one success record per ad, and all of them share posId, reqId, timeStat and
            // timeout. If one ad fails, the error is logged and the loop goes on, so later ads are
            // still recorded.
            multipleAdList.forEachIndexed { index, ad ->
                try {
                    // Extract posId and reqId from reqContext
                    val requestAdParams = reqContext.requestAdParams
                    val posIdFinal = requestAdParams?.posId ?: ""
                    val reqIdFinal = requestAdParams?.reqId ?: ""

                    AdLogUtils.d(tag, "[recordMainChainAdLoadSuccess] Processing ad[$index]: channel=${ad.channel}, posId=$posIdFinal, reqId=$reqIdFinal")

                    // Generate responseData from ad
                    val responseData = try {
                        val channelEnum = Channel.fromValue(ad.channel)
                        val adType = ad.javaClass.simpleName
                        // The " DISK AD" suffix is added only when obtainType maps to
                        // AD_OBTAIN_TYPE_DISK.
                        val diskAdFlag = if (AdObtainType.fromValue(ad.obtainType) == AdObtainType.AD_OBTAIN_TYPE_DISK) {
                            "   DISK AD"
                        } else ""
                        "广告来自: $channelEnum" +
                                "   类型: $adType" + diskAdFlag

                    } catch (e: Throwable) {
                        AdLogUtils.e(tag, "[recordMainChainAdLoadSuccess] Failed to generate response data for ad[$index]: channel=${ad.channel}", e)
                        // If building the text throws, the record still goes out, carrying the
                        // exception message or "" as its responseData.
                        e.message ?: ""
                    }
                    // Calculate timeout
                    val timeout = try {
                        val reqTimeout = requestAdParams?.timeout ?: -1
                        val realTimeout = reqContext.posIdInfoData?.realRequestTimeout ?: -1
                        // Same rule as the failure path. It is recomputed for each ad, but every
                        // ad gets the same value because nothing in it depends on the ad.
                        val calculatedTimeout = listOf(reqTimeout, realTimeout).filter { it > 0 }.minOrNull() ?: -1
                        AdLogUtils.d(tag, "[recordMainChainAdLoadSuccess] Calculated timeout: $calculatedTimeout (from $reqTimeout, $realTimeout)")
                        calculatedTimeout
                    } catch (e: Exception) {
                        AdLogUtils.w(tag, "[recordMainChainAdLoadSuccess] Failed to calculate timeout for ad[$index]", e)
                        -1
                    }

                    adRecordManager.recordMainChainAdLoadSuccess(
                        posId = posIdFinal,
                        reqId = reqIdFinal,
                        responseData = responseData,
                        timeStat = timeStat,
                        timeOut = timeout
                    )

                    AdLogUtils.d(tag, "[recordMainChainAdLoadSuccess] Successfully recorded ad[$index]: posId=$posIdFinal, reqId=$reqIdFinal")
                } catch (e: Throwable) {
                    AdLogUtils.e(tag, "[recordMainChainAdLoadSuccess] Failed to record ad[$index]: channel=${ad.channel}", e)
                }
            }

            AdLogUtils.d(tag, "[recordMainChainAdLoadSuccess] Completed: processed ${multipleAdList.size} ads")
        } catch (e: Throwable) {
            // Catches failures outside the per-ad loop, such as reading reqContext for the first
            // log line.
            AdLogUtils.e(tag, "[recordMainChainAdLoadSuccess] Failed to record main chain ad load success", e)
        }
    }
    
    /**
     * Start ad load recording.
     * @param params Request ad parameters
     */
    fun startAdLoad(params: ReqNativeAdParams?) {
        try {
            if (adRecordManager == null) { return }
            AdLogUtils.d(tag, "[startAdLoad] Starting ad load recording: posId=${params?.posId}, reqId=${params?.reqId}")
            
            // A null params is logged and skipped. The manager's startAdLoad is called only with a
            // non-null value.
            if (params == null) {
                AdLogUtils.w(tag, "[startAdLoad] params is null, skipping recording")
                return
            }
            
            // Any exception thrown by the manager is caught and logged below and never reaches the
            // caller.
            adRecordManager.startAdLoad(params)
            
            AdLogUtils.d(tag, "[startAdLoad] Successfully started ad load recording: posId=${params.posId}, reqId=${params.reqId}")
        } catch (e: Throwable) {
            AdLogUtils.e(tag, "[startAdLoad] Failed to start ad load recording: posId=${params?.posId}, reqId=${params?.reqId}", e)
        }
    }
}
