package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.biz.mix.interapi.entity.PosData

/**
 * House ads of one answer of the ad server, by placement.
 */
interface IMixAdData {
    fun getPosMap(): Map<String, PosData>

    fun getPosData(placementId: String?): PosData
}
