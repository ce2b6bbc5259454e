/*
 * Lets this module ask for ad strategy data (position info, channel maps, strategy and experiment
 * ids, market settings, user protection) without holding the implementation; the implementation is
 * injected through delegate at runtime. Each method forwards to the delegate. While none is set,
 * each returns a fixed fallback such as null, "", an empty map, 0, 1, true or false. The one
 * exception is getPosIdInfoDataNew, which throws instead.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.IadStrategyDelegate
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object AdStrategyDelegate : IadStrategyDelegate {

    /**
     * Must be assigned before the strategy calls return real data; it is a plain var with no
     * locking, so every thread sees whatever was last written.
     */
    var delegate: IadStrategyDelegate? = null

    /**
     * One shared instance is returned as the fallback by both channel-map getters, so callers
     * receive the same object each time no delegate is set.
     */
    val EMPTY_CHANNEL_MAP = HashMap<Int, ChannelAppInfoData>()

    override fun getAdStrategyCommonInfo(): CommonStrategyInfo? {
        return delegate?.getAdStrategyCommonInfo()
    }

    override fun getPosIdInfoDataSync(context: Context?, posIds: List<String>?): MutableList<PosIdInfoData>? {
        return delegate?.getPosIdInfoDataSync(context, posIds)
    }

    override fun getPosIdInfoData(posId: String?): PosIdInfoData? {
        return delegate?.getPosIdInfoData(posId)
    }

    override fun getPosIdInfoDataNew(posId: String): PosIdInfoData {
        // Non-null contract: with no delegate, or if the delegate's result is null, the Elvis
        // throws StrategyException with STRATEGY_NULL_OF_DELEGATE rather than returning null.
        return delegate?.getPosIdInfoDataNew(posId) ?: throw StrategyException(
            ResponseErr.Res.L2.Strategy.STRATEGY_NULL_OF_DELEGATE)
    }

    override fun getAdSource(channel: Int): String {
        return delegate?.getAdSource(channel) ?: ""
    }

    override fun getChannelAppInfoDataMapNew(): Map<Int, ChannelAppInfoData> {
        return delegate?.getChannelAppInfoDataMapNew() ?: EMPTY_CHANNEL_MAP
    }

    override fun getChannelAppInfoDataMap(): Map<Int, ChannelAppInfoData> {
        return delegate?.getChannelAppInfoDataMap() ?: EMPTY_CHANNEL_MAP
    }

    override fun getStrategyId(posId: String?): String {
        return delegate?.getStrategyId(posId) ?: ""
    }

    override fun getExpIds(posId: String?): String {
        return delegate?.getExpIds(posId) ?: ""
    }

    override fun getPlacementId(posId: String?): String? {
        return delegate?.getPlacementId(posId)
    }

    override fun getPosIdInfoDataSync(context: Context?, posId: String?): PosIdInfoData? {
        return delegate?.getPosIdInfoDataSync(context, posId)
    }

    override fun getMarketAtd(): Boolean {
        // Fallback is true, unlike most boolean getters here, which default to false.
        return delegate?.getMarketAtd() ?: true
    }

    override fun getMarketToken(): String? {
        return delegate?.getMarketToken()
    }

    override fun getMarketGoback(): Int {
        // Fallback is 1, while the other Int getters in this object fall back to 0.
        return delegate?.getMarketGoback() ?: 1
    }

    override fun getMarketShowStyle(): Int {
        return delegate?.getMarketShowStyle() ?: 0
    }

    override fun getStType(posId: String?): Int {
        return delegate?.getStType(posId) ?: 0
    }

    override fun isUserProtection(posIdInfoData: PosIdInfoData?, activeTime: Long?): Boolean {
        // Without a delegate, no user is treated as under protection, whichever overload is
        // called.
        return delegate?.isUserProtection(posIdInfoData, activeTime) ?: false
    }

    override fun isUserProtection(posId: String?, activeTime: Long?): Boolean {
        return delegate?.isUserProtection(posId, activeTime) ?: false
    }
}
