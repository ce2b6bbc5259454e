package com.ixtavio.overseas.ad.strategy.api

import android.content.Context
import android.util.ArrayMap
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.AdStrategyHostManager
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object StrategyUtils {

    private const val KEY_FETCH_STRATEGY_TEST_URL = "fetchStrategyTestUrl"

    private fun testMMKV() = MMKVUtils.createMMKV("oversea-strategy-test")

    /**
     * The strategy server set for tests; when not empty, the strategy is fetched from it.
     */
    @JvmStatic
    fun getFetchStrategyTestUrl(context: Context?): String =
        testMMKV()?.getString(KEY_FETCH_STRATEGY_TEST_URL, "") ?: ""

    @JvmStatic
    fun setFetchStrategyTestUrl(context: Context?, url: String?) {
        if (ContextHelper.getAppContext() == null) ContextHelper.setAppContext(context)
        testMMKV()?.putString(KEY_FETCH_STRATEGY_TEST_URL, url ?: "")
    }

    @JvmStatic
    fun hasAdStrategyUrl(): Boolean {
        val context = ContextHelper.getAppContext()
        return getFetchStrategyTestUrl(context).isNotEmpty() || AdStrategyHostManager.hasAdStrategyUrl(context)
    }

    @JvmStatic
    fun getNoAdStrategyMsg(): String = "no ad strategy url for this region"

    /** The channel's name, e.g. "GOOGLE" for 1; "" for an unknown channel. */
    @JvmStatic
    fun getAdSource(channel: Int): String = Channel.fromValue(channel)?.name ?: ""

    @JvmStatic
    fun getPlacementIdByChannel(posIdInfoData: PosIdInfoData?, channel: Int): String? =
        posIdInfoData?.channelPosInfoDataList?.firstOrNull { it.channel == channel }?.placementId

    /** The strategy ids of the slots, comma-separated, for the request report. */
    @JvmStatic
    fun getStrategyIdList(posIdInfoDataMap: ArrayMap<String, PosIdInfoData>?): String =
        posIdInfoDataMap?.values?.joinToString(",") { it.strategyId } ?: ""

    @JvmStatic
    fun isUserProtection(posId: String?, activeTime: Long?): Boolean =
        isUserProtection(AdStrategyDelegate.getPosIdInfoData(posId), activeTime)

    /**
     * True while the slot's user protection period since the app's first active time lasts.
     */
    @JvmStatic
    fun isUserProtection(posIdInfoData: PosIdInfoData?, activeTime: Long?): Boolean {
        val period = posIdInfoData?.userProtectionPeriod ?: 0L
        val active = activeTime ?: 0L
        return period > 0 && active > 0 && System.currentTimeMillis() - active < period
    }
}
