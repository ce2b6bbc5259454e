package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * One channel's placement in a slot: the channel, its placement id and the slot kind.
 */
data class ChannelPosInfoData(
    @JvmField val channel: Int = 0,
    @JvmField val placementId: String = "",
    @JvmField val posType: Int = 0,
    @JvmField val posStyle: Int = 0
) {
    constructor(placement: ChannelPlacement) : this(
        placement.channel?.value ?: 0,
        placement.placementId.orEmpty(),
        placement.posType?.value ?: 0,
        placement.posStyle?.value ?: 0
    )
}
