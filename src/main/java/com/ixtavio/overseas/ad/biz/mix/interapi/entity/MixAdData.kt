package com.ixtavio.overseas.ad.biz.mix.interapi.entity

import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData

/**
 * The ad server's answer: the ads of each placement, by placement id.
 */
class MixAdData(val posMap: Map<String, PosData>) : IMixAdData {

    override fun getPosData(placementId: String?): PosData = posMap[placementId] ?: PosData(mutableListOf())
}

/**
 * The ads of one placement, and the placement's style.
 */
class PosData(
    val ads: MutableList<AdData>,
    val posType: Int = 0,
    val posStyle: Int = 0,
    val templateId: String = ""
)
