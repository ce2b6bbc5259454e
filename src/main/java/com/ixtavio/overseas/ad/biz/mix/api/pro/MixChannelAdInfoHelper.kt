package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import java.util.UUID

/**
 * Fills the request's facts into the answer's ads, and picks the ad that the show report names.
 */
object MixChannelAdInfoHelper {

    @JvmStatic
    fun fillInfoIntoAd(channelReqContext: ChannelReqContext, ad: MixAdData) {
        val params = channelReqContext.requestAdParams
        ad.posMap.values.flatMap { it.ads }.forEach {
            it.posId = channelReqContext.posIdInfoData.adPosId
            it.adRequestType = params.adRequestType?.value
            it.obtainType = AdObtainType.AD_OBTAIN_TYPE_NET.value
            if (it.traceId.isNullOrEmpty()) it.traceId = UUID.randomUUID().toString()
            if (it.reqId.isNullOrEmpty()) it.reqId = params.reqId
        }
    }

    /** The first ad left for the placement after the filter, with why there is none. */
    @JvmStatic
    fun getShowReportData(placementId: String, ad: MixAdData?, filterAdsRemained: Map<String, Any>): Pair<IMultipleAd?, String> {
        val first = (filterAdsRemained[placementId] as? List<*>)?.firstOrNull() as? AdData
            ?: return null to "no ad left for $placementId"
        return try {
            MixChannelLoaderPro.transformAd(first) to ""
        } catch (e: Exception) {
            null to (e.message ?: "transform failed")
        }
    }
}
