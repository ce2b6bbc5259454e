/*
 * Adapts the ad-strategy interface to the shared AdStrategyLoader instance, reading from its
 * common strategy info and per-position data, and to StrategyUtils for ad source and
 * user-protection checks. Each call reads the loader at call time and holds no state of its own.
 * Where the common info or position data is null, most getters fall back to a fixed default
 * instead of returning null.
 */
package com.ixtavio.overseas.ad.entry.api.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.IadStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object AdStrategyDelegateImpl : IadStrategyDelegate {
    override fun getAdSource(channel: Int): String {
        return StrategyUtils.getAdSource(channel)
    }

    override fun getAdStrategyCommonInfo(): CommonStrategyInfo? {
        return AdStrategyLoader.getInstance().commonStrategyInfo
    }

    override fun getChannelAppInfoDataMap(): MutableMap<Int, ChannelAppInfoData>? {
        // Returns AdStrategyDelegate.EMPTY_CHANNEL_MAP rather than null when no common strategy
        // info is loaded.
        return AdStrategyLoader.getInstance().commonStrategyInfo?.channelAppInfoDataMap ?: AdStrategyDelegate.EMPTY_CHANNEL_MAP
    }

    override fun getChannelAppInfoDataMapNew(): MutableMap<Int, ChannelAppInfoData>? {
        // Unlike getChannelAppInfoDataMap, there is no null check or fallback here: the map comes
        // straight from getCommonStrategyInfoNew().
        return AdStrategyLoader.getInstance().getCommonStrategyInfoNew().getChannelAppInfoDataMap()
    }

    override fun getExpIds(posId: String?): String {
        return AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.expIds ?: ""
    }

    override fun getMarketAtd(): Boolean {
        // Defaults apply when no common info is loaded: marketAtd true, marketGoback 1,
        // marketShowStyle 0 and marketToken an empty string.
        return AdStrategyLoader.getInstance().commonStrategyInfo?.marketAtd ?: true
    }

    override fun getMarketGoback(): Int {
        return AdStrategyLoader.getInstance().commonStrategyInfo?.marketGoback ?: 1
    }

    override fun getMarketShowStyle(): Int {
        return AdStrategyLoader.getInstance().commonStrategyInfo?.marketShowStyle ?: 0
    }

    override fun getMarketToken(): String {
        return AdStrategyLoader.getInstance().commonStrategyInfo?.marketToken ?: ""
    }

    override fun getPlacementId(posId: String?): String? {
        return AdStrategyLoader.getInstance().getPlacementId(posId)
    }

    override fun getPosIdInfoData(posId: String?): PosIdInfoData? {
        return AdStrategyLoader.getInstance().getPosIdInfoData(posId)
    }

    override fun getPosIdInfoDataNew(posId: String): PosIdInfoData {
        return  AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId)
    }

    /**
     * The context is not used, so this gives the same result as getPosIdInfoData(posId).
     */
    override fun getPosIdInfoDataSync(context: Context?, posId: String?): PosIdInfoData? {
        return AdStrategyLoader.getInstance().getPosIdInfoData(posId)
    }

    override fun getPosIdInfoDataSync(context: Context?, posIds: List<String>?): MutableList<PosIdInfoData>? {
        // Unlike the single-id overload, this one passes the context on to the loader.
        return AdStrategyLoader.getInstance().getPosIdInfoDataList(context, posIds)
    }

    override fun getStType(posId: String?): Int {
        // The same position lookup backs getStType, getStrategyId and getExpIds, which return 0,
        // "" and "" when the position has no data.
        return AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.sttype ?: 0
    }

    override fun getStrategyId(posId: String?): String {
        return AdStrategyLoader.getInstance().getPosIdInfoData(posId)?.strategyId ?: ""
    }

    override fun isUserProtection(posIdInfoData: PosIdInfoData?, activeTime: Long?): Boolean {
        return StrategyUtils.isUserProtection(posIdInfoData, activeTime)
    }

    override fun isUserProtection(posId: String?, activeTime: Long?): Boolean {
        return StrategyUtils.isUserProtection(posId, activeTime)
    }

}
