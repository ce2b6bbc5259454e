/*
 * Declares the contract for a component that loads ad strategy and answers per-placement queries
 * from it. Callers init it with a Context. They then read placement info by posId, the preload
 * lists, the common strategy, and the server address and timeout. They can also refresh or clear
 * the data. Several queries come in pairs: a deprecated, nullable one for the old flow and a New
 * variant that returns stricter types.
 */
package com.ixtavio.overseas.ad.strategy.api

import android.content.Context
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

interface IAdStrategyLoader {

    fun init(context: Context?)

    /**
     * 获取所有策略信息，包括需要预加载的广告列表和无需预加载的广告列表
     * @return 返回所有策略信息。
     */
    fun getAutoDisplayAdMap(): Map<String, PosIdInfoData>?

    fun getNeedPreloadAdList(): List<PosIdInfoData>

    /**
     * Returns a non-null list, so an empty list is how it reports that nothing needs preloading.
     */
    fun getNeedPreloadAdListNew(): List<PosIdInfoData>

    /**
     * 根据posId获取该posId的策略详细信息
     * 适用于老链路逻辑
     * @param posId 广告位ID。
     * @return 返回该posId的策略详细信息。
     */
    @Deprecated("给老链路逻辑用的")
    fun getPosIdInfoData(posId: String?): PosIdInfoData?

    fun getPosIdInfoDataNew(posId: String): PosIdInfoData?
    /**
     * 清除策略数据
     *
     */
    fun clearStrategy()

    /**
     * 获取广告拉取时间超时时间
     * @return 返回广告拉取超时时间。
     */
     fun getAdServerTimeOut(context: Context?): Long

    /**
     * 获取广告服务器地址
     * @return 返回广告服务器地址。
     */
    fun getAdServerUrl(context: Context?): String

    fun getPosIdInfoDataList(context: Context?, posIds: MutableList<String>?): List<PosIdInfoData>

    /**
     *  策略刷新
     */
    fun refreshStrategy()

    /**
     * 获取各种类型广告的通用策略
     */
    @Deprecated("给老链路逻辑用的")
    fun getCommonStrategyInfo(): CommonStrategyInfo?

    fun getCommonStrategyInfoNew(): CommonStrategyInfo
    fun getRawPosIdInfoData(posId: String) : PosIdInfoData?
    fun getStrategyUpdateTime(): Triple<Long, Long, Long>
    /**
     * Unlike getStrategyUpdateTime, this result is nullable, so callers must handle the case where
     * no error info is returned.
     */
    fun getStrategyLoadErrorInfo(): Triple<Int, String, Long>?
    fun loadAdIgnoreNetState() : Boolean
    fun getUserProtectionPeriod(posId: String?): Long?

    //判断是否在全局广告白名单中
    fun isApkInWhiteList(channel: String?, pkgName: String?): Boolean
    //获取posId对应的配置中心 PlacementId
    //@param posId OR adn_type(string)
    fun getPlacementId(posId: String?):String?

}
