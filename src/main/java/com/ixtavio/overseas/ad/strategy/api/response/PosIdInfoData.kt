/*
 * Holds one slot's strategy as immutable values, built either from defaults or from the protobuf
 * PosIdInfo, where every absent field takes the same default as the primary constructor. isValid
 * treats an expireTime of 0 as never expiring and otherwise compares it with the current clock;
 * for example, expireTime 5000 is valid at 4999 ms and invalid from 5000 ms on.
 */
package com.ixtavio.overseas.ad.strategy.api.response

import com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo

/**
 * The strategy of one slot: its channels in rank order, caching, frequency and timeout.
 */
data class PosIdInfoData(
    @JvmField val adPosId: String = "",
    @JvmField val strategyId: String = "",
    @JvmField val sttype: Int = 0,
    @JvmField val expIds: String = "",
    @JvmField val adCacheNum: Int = 0,
    @JvmField val adFrequency: Int = 0,
    @JvmField val frequencyType: Int = 0,
    @JvmField val preRequestWhenLoadAd: Boolean = false,
    @JvmField val mediaPreRequest: MediaPreRequest = MediaPreRequest.ENABLE,
    @JvmField val realRequestTimeout: Int = 0,
    @JvmField val useHttpDns: Boolean = false,
    @JvmField val clientBiddingSwitch: Boolean = false,
    @JvmField val rankRuleData: RankRuleData? = null,
    @JvmField val channelPosInfoDataList: List<ChannelPosInfoData> = emptyList(),
    @JvmField val isShowInstallButton: Int = 0,
    @JvmField val isShowCornerMark: Long = 0,
    @JvmField val needPreloadResource: Boolean = false,
    @JvmField val userProtectionPeriod: Long = 0,
    @JvmField val autoDisplayPage: AutoDisplayPage? = null,
    @JvmField val expireTime: Long = 0
) {
    /**
     * Channel placements keep the proto's order; a rank rule or auto-display page absent from the
     * proto stays null, and a page size without a width gets width 0.
     */
    constructor(info: PosIdInfo) : this(
        info.adPosId ?: "",
        info.strategyId ?: "",
        info.sttype ?: 0,
        info.expIds ?: "",
        info.adCacheNum ?: 0,
        info.adFrequency ?: 0,
        info.frequencyType ?: 0,
        info.preRequestWhenLoadAd ?: false,
        MediaPreRequest.fromValue(info.mediaPreRequest ?: 0),
        info.realRequestTimeout ?: 0,
        info.useHttpDns ?: false,
        info.clientBiddingSwitch ?: false,
        info.rankRule?.let { RankRuleData(it.statInfo) },
        info.channelPlacement.map { ChannelPosInfoData(it) },
        info.showInstallButton ?: 0,
        info.showCornerMark ?: 0L,
        info.needPreloadResource ?: false,
        info.userProtectionPeriod ?: 0L,
        info.autoDisplayPage?.let { AutoDisplayPage(it.activityName, it.autoDisplayAdSize?.let { s -> AutoDisplayPage.AutoDisplayAdSize(s.width ?: 0) }) },
        info.expireTime ?: 0L
    )

    /** False once the slot's strategy has expired. */
    val isValid: Boolean
        get() = expireTime == 0L || System.currentTimeMillis() < expireTime

    /**
     * Whether the app may ask this slot to preload.
     */
    enum class MediaPreRequest(val value: Int) {
        ENABLE(0),
        DISABLE(1);

        companion object {
            /**
             * Maps 1 to DISABLE and any other value, such as 0, 7 or a missing one passed in as 0,
             * to ENABLE, so preloading stays allowed unless it is switched off explicitly.
             */
            fun fromValue(value: Int) = entries.firstOrNull { it.value == value } ?: ENABLE
        }
    }
}
