package com.ixtavio.overseas.ad.third.api

/**
 * One channel request of a slot: the slot, the network's placement (unit) id and the slot's type
 * and style.
 */
data class ThirdAdParams(val posId: String, val placementId: String, val posType: Int, val posStyle: Int)
