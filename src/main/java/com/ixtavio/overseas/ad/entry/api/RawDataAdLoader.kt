/*
 * Loads native ads and converts each loaded ad into plain RawAdData records. transformAd requires
 * every loaded ad to be a MixRawDataAd and flattens their entries into one list. notifySuccess
 * passes that list to the listener.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRawDataAdListener
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.biz.mix.api.MixRawDataAd
import com.ixtavio.overseas.ad.biz.mix.api.RawAdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

/**
 * Des: 广告加载器
 */
class RawDataAdLoader(
    context: Context?,
    posID: String?,
    listener: IRawDataAdListener<List<RawAdData>>?
) : BaseAdLoaderPro<IRawDataAdListener<List<RawAdData>>, List<RawAdData>>(
    context?.applicationContext,
    posID,
    listener
) {
    private val tag = "RawDataAdLoader"

    override fun getPosType() = listOf(ChannelPlacement.PosType.NATIVE)

    override fun getTag() = tag

    /**
     * reqAdParams is not read, so the listener runs on whichever thread calls notifySuccess, and
     * its exceptions are not caught here.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, outData: List<RawAdData>) {
        listener?.onRawDataAdLoaded(outData)
    }

    override fun transformAd(
        reqContext: ReqContext,
        multipleAdList: List<IMultipleAd>
    ): List<RawAdData> {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        val rawAdList = ArrayList<RawAdData>()
        // A single non-MixRawDataAd anywhere aborts the call, discarding the entries already
        // collected.
        multipleAdList.forEach { baseAd ->
            if (baseAd !is MixRawDataAd) {
                throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD , "transformAd.failed.is not MixRawDataAd")
            }
            // Each entry becomes one record: ads holding two and one entries give three records.
            // An ad with no entries adds none, so the result can be empty even when the input is
            // not.
            baseAd.adDataList.forEach {
                // Null text fields become empty strings, while mats and ext are passed through
                // unchanged.
                val rawAdData = RawAdData(
                    adData = it,
                    title = it.title ?: "",
                    desc = it.subTitle ?: "",
                    resList = it.mats,
                    dpl = it.dplUrl ?: "",
                    edl = it.edlUrl ?: "",
                    targetUrl = it.targetUrl?: "",
                    traceId = it.traceId ?: "",
                    requestId = it.reqId ?: "",
                    adId = it.id ?: "",
                    extras = it.ext
                )
                rawAdList.add(rawAdData)
            }
        }

        return rawAdList
    }

    override fun allowToLoadMultiAds() = true
}
