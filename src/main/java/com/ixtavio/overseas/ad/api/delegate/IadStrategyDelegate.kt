/*
 * Exposes ad strategy data: channel app info maps, common strategy info, market settings, and
 * per-posId info, placement, experiment and strategy identifiers, plus user-protection checks.
 * PosIdInfoData comes from a cache-only lookup, a variant that can throw StrategyException, or
 * synchronous single and list fetches.
 */
package com.ixtavio.overseas.ad.api.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

interface IadStrategyDelegate {

    /**
     * Both channel maps are keyed by channel Int.
     */
    fun getChannelAppInfoDataMap(): Map<Int, ChannelAppInfoData>?

    fun getChannelAppInfoDataMapNew(): Map<Int, ChannelAppInfoData>?

    /**
     * 通用策略数据
     */
    fun getAdStrategyCommonInfo(): CommonStrategyInfo?

    fun getMarketGoback(): Int

    /**
     * Market settings are exposed as raw Int, Boolean and String values with no posId scoping.
     */
    fun getMarketAtd(): Boolean

    fun getMarketShowStyle(): Int

    fun getMarketToken(): String?


    /**
     * 从缓存获取, 无网络请求， 非子线程方法
     */
    fun getPosIdInfoData(posId: String?): PosIdInfoData?

    @Throws(StrategyException::class)
    fun getPosIdInfoDataNew(posId: String): PosIdInfoData?

    /**
     * 同步获取PosIdInfoData：
     * 1. 从缓存读取策略数据；2、如果缓存不存在，会进行同步网络请求;
     * 绝不能在主线程中调用
     */
    fun getPosIdInfoDataSync(context: Context?, posId: String?): PosIdInfoData?

    fun getPosIdInfoDataSync(context: Context?, posIds: List<String>?): MutableList<PosIdInfoData>?

    fun getAdSource(channel: Int): String

    fun getPlacementId(posId: String?): String?


    /**
     * 判断广告位是否处于受保护状态
     */
    fun isUserProtection(posId: String?, activeTime: Long?): Boolean

    /**
     * This overload takes already-resolved PosIdInfoData instead of a posId.
     */
    fun isUserProtection(posIdInfoData: PosIdInfoData?, activeTime: Long?): Boolean



    /**
     * The result is nullable, whereas getStrategyId below returns a non-null String.
     */
    fun getExpIds(posId: String?): String?

    fun getStrategyId(posId: String?): String

    fun getStType(posId: String?): Int

}
