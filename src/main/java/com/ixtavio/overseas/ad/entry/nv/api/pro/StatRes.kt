package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * Snapshot of one request's outcome, logged only when invoked as a Function0.
 */
private class StatRes(
    private val requestAdParams: ReqNativeAdParams,
    private val posIdInfoData: PosIdInfoData?,
    private val timeStat: Map<String, Long>?,
    private val taskRecord: Map<String, Long>?,
    private val resultInfo: ResultInfo?,
    private val dur: Long,
    private val ad: List<IMultipleAd?>?,
    private val rankInfo: String,
    private val adLoader: BaseAdLoaderPro<*, *>
) : Function0<Unit> {
    override fun invoke() {
        logStat()
    }

    private fun logStat() {
        // Nullable fields print as "null" in the templates, so a missing value still shows its
        // label.
        val detail = "requestAdParams:$requestAdParams" +
                "\nposIdInfoData:$posIdInfoData" +
                "\ntimeStat:$timeStat" +
                "\ntaskRecord:$taskRecord" +
                "\nresultInfo:$resultInfo" +
                "\ndur:$dur" +
                "\nmultipleAd:$ad" +
                "\nrankInfo:$rankInfo"
        OverseasAdLoaderLogger.d(
            adLoader.tag,
            "statRes:$detail",
            adLoader.posId
        )
    }
}
