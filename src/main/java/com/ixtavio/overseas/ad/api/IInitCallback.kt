package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData

/**
 * The stages of the SDK's start, in the order they finish.
 */
interface IInitCallback {
    fun onStrategyInitComplete()

    fun onChannelInitComplete(channel: Int, channelAppInfoData: ChannelAppInfoData?)

    fun onMixAdInitComplete()

    fun onInitComplete()
}
