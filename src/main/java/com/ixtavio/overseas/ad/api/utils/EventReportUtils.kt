/*
 * Builds analytics events as flat string maps and hands them to EventReportDelegate. Every event
 * starts from a fresh cmnEventMap. A filler then adds the event's own fields, and send logs the
 * map on the log thread (only while debug logging is on) before passing it on. The request fields
 * from ReqNativeAdParams are shared through addReqFields and addFields. The three third-party ad
 * events share reportThirdAd and differ only in dataType, ReportEvent and an optional feedback
 * code.
 */
package com.ixtavio.overseas.ad.api.utils

import android.util.ArrayMap
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import org.json.JSONObject

/**
 * The SDK's events other than the house ads' own: request, response, show, exceptions, play,
 * consent and the third-party ads' expose, click and close. Each builds a flat map on the common
 * fields and hands it to [EventReportDelegate]; a failure drops the event with a warning.
 */
object EventReportUtils {
    private const val TAG = "OVERSEAS_AD:REPORT:EventReportUtils"

    /** A new map holding the fields every event carries. */
    val cmnEventMap: MutableMap<String, String>
        get() = ArrayMap<String, String>(32).apply {
            put("appId", AppManager.instance.appId.orEmpty())
            put("sdkVersion", CmnUtils.getSdkVerName())
        }

    fun addReqFields(event: ReportEvent, reqAdParams: ReqNativeAdParams?, map: MutableMap<String, String>) {
        // With no request params, the map is left as it is, so events such as exceptions raised
        // before a request exists still get sent.
        reqAdParams ?: return
        map["reqId"] = reqAdParams.reqId.orEmpty()
        map["chainId"] = reqAdParams.chainId.orEmpty()
        map["mediaReqId"] = reqAdParams.mediaReqId.orEmpty()
        map["reqType"] = reqAdParams.adRequestType?.toString().orEmpty()
        map["adCnt"] = reqAdParams.adCnt.toString()
        map["timeout"] = reqAdParams.timeout.toString()
    }

    fun addFields(
        event: ReportEvent, map: MutableMap<String, String>, posId: String, requestAdParams: ReqNativeAdParams,
        posIdInfoData: PosIdInfoData?, timeStat: Map<String, Long>?, adList: List<Pair<IMultipleAd?, String>>?
    ) {
        addReqFields(event, requestAdParams, map)
        map["adPos"] = posId
        map["stgId"] = posIdInfoData?.strategyId.orEmpty()
        map["expIds"] = posIdInfoData?.expIds.orEmpty()
        // With no strategy info, stgId and expIds become empty and sttype becomes "0".
        map["sttype"] = (posIdInfoData?.sttype ?: 0).toString()
        // The timings are written as one JSON object string, for example {"load":120}.
        timeStat?.let { map["timeStat"] = JSONObject(it).toString() }
        // Only the second element of each pair is used, and empty strings are dropped. Pairs (a,
        // "x"), (b, ""), (c, "y") give "[x,y]", and an empty list gives "[]". With a null list, no
        // adInfo key is written.
        adList?.let { list -> map["adInfo"] = list.map { it.second }.filter { it.isNotEmpty() }.joinToString(",", "[", "]") }
    }

    /**
     * Forwards to the overload that takes the request params first. A null posId is passed on as
     * an empty string.
     */
    @JvmStatic
    fun reportReq(posId: String?, requestAdParams: ReqNativeAdParams, resultInfo: ResultInfo) =
        reportReq(requestAdParams, posId.orEmpty(), resultInfo)

    /**
     * Reorders the arguments for the overload that takes the request params first. A null rankInfo
     * and a null posId are passed on as empty strings.
     */
    @JvmStatic
    fun reportRes(
        posId: String?, requestAdParams: ReqNativeAdParams, posIdInfoData: PosIdInfoData?, timeStat: Map<String, Long>?,
        adList: List<IMultipleAd>?, rankInfo: String?, resultInfo: ResultInfo, taskRecordMsg: String?,
        adPoolReserveTime: Int, ivtInitInfo: String, adsKitInfo: Map<String, String>?
    ) = reportRes(
        requestAdParams, resultInfo, taskRecordMsg, adPoolReserveTime, posIdInfoData, rankInfo.orEmpty(), adList,
        ivtInitInfo, adsKitInfo, posId.orEmpty(), timeStat
    )

    /**
     * Forwards to the overload that takes the result info first, with the arguments reordered.
     */
    @JvmStatic
    fun reportShow(
        posId: String, requestAdParams: ReqNativeAdParams, posIdInfoData: PosIdInfoData?, channel: ChannelPosInfoData,
        timeStat: Map<String, Long>?, pair: Pair<IMultipleAd?, String>?, resultInfo: ResultInfo, reqStg: String
    ) = reportShow(resultInfo, requestAdParams, channel, pair, posIdInfoData, reqStg, posId, timeStat)

    @JvmStatic
    @JvmOverloads
    fun reportException(
        reqAdParams: ReqNativeAdParams?, posId: String?, expFrom: ResponseErr.ExpFrom, throwable: Throwable?,
        costTime: Long = 0
    ) {
        send("reportException") {
            it["dataType"] = "mix_fr_ept"
            addReqFields(ReportEvent.EVENT_REQ, reqAdParams, it)
            it["adPos"] = posId.orEmpty()
            it["expFrom"] = expFrom.value.toString()
            it["errMsg"] = throwable?.toString().orEmpty()
            // Keeps only the top STACK_DEPTH frames, joined by "|". A null throwable gives an
            // empty errStack and errMsg.
            it["errStack"] = throwable?.stackTrace.orEmpty().take(STACK_DEPTH).joinToString("|")
            it["costTime"] = costTime.toString()
            it["sttype"] = AdStrategyDelegate.getStType(posId).toString()
        }
    }

    @JvmStatic
    fun reportPlay(adData: IAdEntity, playType: String, playTime: String) {
        send("reportPlay") {
            it["dataType"] = "mix_fr_play"
            it["adId"] = adData.id.orEmpty()
            it["reqId"] = adData.reqId.orEmpty()
            it["chainId"] = adData.chainId
            it["adPos"] = adData.posId
            it["placementId"] = adData.placementId
            it["playType"] = playType
            it["playTime"] = playTime
        }
    }

    @JvmStatic
    fun recordPurposesConsentEvent(
        purposesConsent: String, tcString: String?, phoneString: String, bundleId: String, success: Boolean
    ) {
        send("recordPurposesConsentEvent") {
            it["dataType"] = "mix_fr_consent"
            it["purposesConsent"] = purposesConsent
            it["tcString"] = tcString.orEmpty()
            it["phone"] = phoneString
            it["bundleId"] = bundleId
            // The consent result is sent as "1" or "0", not as "true" or "false".
            it["success"] = if (success) "1" else "0"
        }
    }

    @JvmStatic
    fun recordAdExpEvent(ad: IMultipleAd) = reportThirdAd("mix_fr_expose", ReportEvent.EVENT_EXP, ad, null)

    @JvmStatic
    fun reportClick(ad: IMultipleAd) = reportThirdAd("mix_fr_click", ReportEvent.EVENT_CLICK, ad, null)

    @JvmStatic
    fun reportClose(ad: IMultipleAd, feedbackCode: Int) =
        reportThirdAd("mix_fr_close", ReportEvent.EVENT_CLOSE, ad, feedbackCode.toString())

    private fun reportThirdAd(dataType: String, event: ReportEvent, ad: IMultipleAd, feedback: String?) {
        send(dataType) {
            val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(ad.posId)
            it["dataType"] = dataType
            it["adPos"] = ad.posId.orEmpty()
            it["placementId"] = ad.placementId.orEmpty()
            // mdPos carries the same value as placementId.
            it["mdPos"] = ad.placementId.orEmpty()
            it["reqId"] = ad.reqId.orEmpty()
            it["chainId"] = ad.chainId.orEmpty()
            it["traceId"] = ad.traceId.orEmpty()
            it["adSource"] = ad.adSource.orEmpty()
            it["mediation"] = ad.mediationName.toString()
            it["posType"] = ad.posType.toString()
            it["posStyle"] = ad.posStyle.toString()
            it["stgId"] = posIdInfoData?.strategyId.orEmpty()
            it["sttype"] = (posIdInfoData?.sttype ?: 0).toString()
            it["adInfo"] = ReportInfoDelegate.getAdInfo(event, ad)
            // A feedback field is added only by reportClose. Expose and click events pass null, so
            // they carry no feedback key.
            feedback?.let { code -> it["feedback"] = code }
        }
    }

    private fun send(name: String, fill: (MutableMap<String, String>) -> Unit) {
        // The filler runs inside the try, so an exception while reading ad or request fields drops
        // the whole event with a warning instead of reaching the caller.
        try {
            val map = cmnEventMap
            fill(map)
            // The log line is built on the log thread, and only while debug logging is on.
            AdLogUtils.delayAsyncLog { AdLogUtils.d(TAG, "$name map=$map") }
            EventReportDelegate.onEvent(AppManager.instance.context, map)
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
    }

    /**
     * The number of stack frames kept in errStack.
     */
    private const val STACK_DEPTH = 10
}
