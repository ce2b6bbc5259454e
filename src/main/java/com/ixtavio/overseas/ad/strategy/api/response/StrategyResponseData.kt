/*
 * Turns one protobuf strategy response into the SDK's model: per-slot data in a map plus the
 * shared CommonStrategyInfo, with absent numbers read as 0.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import android.util.ArrayMap
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse

/**
 * The strategy server's answer as the SDK keeps it: one PosIdInfoData per slot id and the common
 * info of all slots.
 */
class StrategyResponseData(response: StrategyResponse) {
    /**
     * Keyed by slot id, with a missing id becoming ""; a repeated id keeps only its last entry.
     */
    val posIdInfoDataMap = ArrayMap<String, PosIdInfoData>().apply {
        response.posIdInfoList.forEach { put(it.adPosId ?: "", PosIdInfoData(it)) }
    }

    /**
     * Declared after the map because the slot id list is taken from its keys.
     */
    val mCommonStrategyInfo = CommonStrategyInfo(
        posIdInfoDataMap.keys.toList(),
        response.channelAppInfo.map { ChannelAppInfoData(it) }.associateBy { it.channel },
        response.adServerUrl,
        response.adServerRequestTimeout ?: 0L,
        response.loadAdIgnoreNetState ?: false,
        response.marketAtd ?: true,
        response.marketGoback ?: 1,
        response.marketShowStyle ?: 0,
        response.marketToken ?: "",
        response.safeScanerData?.let {
            CommonStrategyInfo.SafeScanerData(it.whitelistChannel, it.whitelistPackage)
        }
    )

    val lastUpdateTime: Long = response.lastUpdateTime ?: 0L

    val nextTime: Long = response.nextTime ?: 0L
}
