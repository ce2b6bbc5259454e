package com.ixtavio.overseas.ad.third.interapi

/**
 * Why a channel's SDK is set up: at SDK init from the strategy's channels, or on the first load
 * of a slot whose channel is not set up yet.
 */
enum class ChannelInitType {
    SDK_INIT,
    AD_REQUEST
}
