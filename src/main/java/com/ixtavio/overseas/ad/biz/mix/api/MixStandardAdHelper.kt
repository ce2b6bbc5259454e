/*
 * Splits a rankings ad into standard ads, one for each sub-item of its IAdData. Each item supplies
 * its own title, image, links and ext, while the parent supplies its subtitle and its trace,
 * request and ad ids. An ad with no sub-items becomes a single standard ad built from the ad's own
 * fields.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IRankingsAd
import com.ixtavio.overseas.ad.api.IStandardAd
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.api.entity.StandardData
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixStandardAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * Turns a rankings ad into standard ads: one per item of the ad (the ad itself when it has none).
 */
object MixStandardAdHelper {

    @JvmStatic
    fun transform(ad: IRankingsAd): List<IStandardAd> {
        // Raw data that is not an IAdData gives an empty list rather than an error.
        val adData = ad.rawData as? IAdData ?: return emptyList()
        // Unknown type or style values fall back to the UNKNOWN enum constants.
        val posType = ChannelPlacement.PosType.fromValue(adData.posType) ?: ChannelPlacement.PosType.UNKNOWN_TYPE
        val posStyle = ChannelPlacement.PosStyle.fromValue(adData.posStyle) ?: ChannelPlacement.PosStyle.UNKNOWN_STYLE
        val items = adData.subItems
        if (items.isEmpty()) {
            val data = StandardData(
                adData.title ?: "", adData.subTitle ?: "", adData.mats, adData.dplUrl ?: "", adData.edlUrl,
                adData.targetUrl, adData.traceId ?: "", adData.reqId ?: "", adData.id ?: "", adData.ext, posType, posStyle
            )
            return listOf(MixStandardAd(adData, data, adData.ext))
        }
        return items.map { item ->
            val ext = adData.ext + item.ext + ("index" to item.index.toString())
            val data = StandardData(
                item.title, adData.subTitle ?: "", listOf(MatData(item.imageUrl)), item.deeplink, item.downloadUrl,
                item.targetUrl, adData.traceId ?: "", adData.reqId ?: "", adData.id ?: "", ext, posType, posStyle
            )
            MixStandardAd(adData, data, ext)
        }
    }
}
