package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo

/**
 * A channel's app id for its SDK's init.
 */
data class ChannelAppInfoData(@JvmField val channel: Int = 0, @JvmField val appId: String? = null) {
    constructor(info: ChannelAppInfo) : this(info.channel?.value ?: 0, info.appId)
}
