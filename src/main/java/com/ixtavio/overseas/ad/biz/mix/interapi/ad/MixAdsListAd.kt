package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData

/**
 * All the ads of one placement of an answer (a rank list) as one ad; it stands in the pool as its
 * first ad.
 */
open class MixAdsListAd(val mixAdData: MixAdData, placementId: String) :
    MixBaseAd(mixAdData.getPosData(placementId).ads.first()) {
    val adDataList: List<AdData> = mixAdData.getPosData(placementId).ads
}
