package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.IRawDataAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdsListAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData

/**
 * The ads of a rank-list placement, handed to the app as data.
 */
class MixRawDataAd(mixAdData: MixAdData, placementId: String) : MixAdsListAd(mixAdData, placementId), IRawDataAd
