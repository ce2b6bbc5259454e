/*
 * Keeps the ad strategy refresh state in MMKV and decides whether the strategy must be fetched
 * again. The times, the test environment type and an SDK version marker live in a store whose name
 * includes the region read when this object is initialized. The last region lives in a separate
 * store with a fixed name. needUpdateStrategy combines the version marker, the next update time
 * and a region comparison. The put methods write values that the getters later read back from
 * storage on every call.
 */
package com.ixtavio.overseas.ad.strategy.interapi

import android.content.Context

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.ad.overseas.base.utils.TimeUtil
import com.ixtavio.overseas.ad.strategy.AdStrategyHostManager
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.utils.OvAdStrategyLogger

internal object InnerStgUtils {

    private const val TAG = "InnerStgUtils"

    /**
     * Gets the fetch strategy url .
     *
     * @param context
     * @return the fetch strategy url
     */

    @JvmStatic
    fun getFetchStrategyUrl(context: Context): String {
        // Delegates entirely to AdStrategyHostManager; nothing is cached here.
        return AdStrategyHostManager.getFetchStrategyUrl(context)
    }

    /**
     * Gets  the last request strategy update time.
     *
     *上一次请求策略最后修改时间
     *
     * @return the strategy last update time,default 0L
     */
    @Volatile
    private var sLastUpdateTime = 0L

    /**
     * Reads the stored value on every call and refreshes sLastUpdateTime with it; a missing key or
     * a null store gives 0L.
     */
    @JvmStatic
    fun getStrategyLastUpdateTime(): Long {
        sLastUpdateTime = mStrategyStatusMMKV?.getLong("strategyLastUpdateTime", 0L)?: 0L
        OvAdStrategyLogger.d(TAG,
            "getStrategyLastUpdateTime=" + sLastUpdateTime + " " + TimeUtil.formatTime(
                sLastUpdateTime
            )
        )
        return sLastUpdateTime
    }

    /**
     * Returns the client wall-clock time recorded when putStrategyLastUpdateTime last ran, not the
     * value passed to it; 0L if it was never written.
     */
    @JvmStatic
    fun getStrategyLastUpdateTimeByClient(): Long {
        return mStrategyStatusMMKV?.getLong("strategyLastUpdateTimeByClient", 0L)?: 0L
    }

    /**
     * Cached test environment type; it starts at -1 and is replaced by the stored value,
     * defaulting to 0, on each getTestEnvType call.
     */
    @Volatile
    private var sEnvType = -1

    @JvmStatic
    fun getTestEnvType(): Int {
        OvAdStrategyLogger.d(TAG, "sEnvType =" + sEnvType)
        sEnvType = mStrategyStatusMMKV?.getInt("testEnvType", 0)?: 0
        return sEnvType
    }

    /**
     * Need update strategy boolean.
     *
     * Returns the update strategy is required or not if the region or strategy has expired.
     *
     * @param context
     * @return the update strategy is required or not
     */
    @JvmStatic
    fun needUpdateStrategy(context: Context): Boolean {
        var needUpdate = false
        // Without a strategy url nothing can be fetched, so this returns false before any other
        // check, even when the version marker is stale.
        if (!StrategyUtils.hasAdStrategyUrl()) {
            OvAdStrategyLogger.d(TAG, "needUpdateStrategy: false-> ${StrategyUtils.getNoAdStrategyMsg()} ")
            return false
        }
        // A stale SDK version marker forces a refresh, and both stored times are zeroed so no
        // earlier schedule survives into the next fetch.
        if(needUpdateStrategyAtSdkVersion()){
            putStrategyNextUpdateTime(0)
            putStrategyLastUpdateTime(0)
            OvAdStrategyLogger.d(TAG, "needUpdateStrategy: true-> needUpdateStrategyAtSdkVersion")
            return true
        }
        try {
            val now = System.currentTimeMillis()
            // Refresh when the scheduled time has passed or the region changed, comparing regions
            // without case. Example: next time 1000 and now 1500 gives true; region "IN" against
            // stored "in" counts as unchanged. Any exception is logged and leaves the result
            // false.
            if (now >= getStrategyNextUpdateTime()
                || !(RegionTool.getRegion(context).equals(getLastRegion(), true))
            ) {
                needUpdate = true
            }
        } catch (e: Exception) {
            OvAdStrategyLogger.w(TAG,"", e)
        }
        OvAdStrategyLogger.d(TAG, "needUpdateStrategy=$needUpdate")
        return needUpdate
    }

    /**
     * 该SDK版本是否需要强制更新一次
     */
    @JvmStatic
    fun needUpdateStrategyAtSdkVersion(): Boolean {
        // True whenever the stored marker differs from the hard-coded version, including when it
        // was never written (empty default) or the store is null; only
        // refreshUpdateStrategyAtSdkVersion writes the matching value.
        return "3.4.1" != mStrategyStatusMMKV?.getString("key_need_update_strategy_version", "")
    }


    /**
     * The store name is built from the region once, at object initialization, so a later region
     * change keeps using the same store for the life of the process; the last-region store has a
     * fixed name so its value can be compared across regions.
     */
    private val mStrategyStatusMMKV = MMKVUtils.createMMKV(RegionTool.getRegion(ContextHelper.getAppContext()) + "-strategy-status")
    private val mIgnoreRegionMMKV = MMKVUtils.createMMKV("oversea-strategy-mmkv")

    /**
     * Put last region.
     *
     * Save the last region
     *
     * @param lastRegion
     */
    @JvmStatic
    fun putLastRegion(lastRegion: String) {
        mIgnoreRegionMMKV?.putString("lastRegion", lastRegion)
    }

    /**
     * Put strategy last update time.
     *
     *
     * Save the strategy last update time
     *
     * @param lastTime value
     */

    @JvmStatic
    fun putStrategyLastUpdateTime(lastTime: Long) {
        OvAdStrategyLogger.d(
            TAG,
            "putStrategyLastUpdateTime nextTime=" + lastTime + "  " + TimeUtil.formatTime(lastTime)
        )
        sLastUpdateTime = lastTime
        mStrategyStatusMMKV?.putLong("strategyLastUpdateTime", lastTime)
        // Also records the current client time under a separate key, which
        // getStrategyLastUpdateTimeByClient reads back.
        mStrategyStatusMMKV?.putLong("strategyLastUpdateTimeByClient", System.currentTimeMillis())
    }

    /**
     * Put strategy next update time.
     *
     * 设置下一次请求策略最后修改时间
     *
     * Save the strategy next update time
     *
     * @param nextTime value
     */

    @JvmStatic
    fun putStrategyNextUpdateTime(nextTime: Long) {
        OvAdStrategyLogger.d(
            TAG,
            "putStrategyNextUpdateTime nextTime=" + nextTime + " " + TimeUtil.formatTime(nextTime)
        )
        // Reads ignore this field: getStrategyNextUpdateTime reloads from the store and overwrites
        // it.
        sStrategyNextUpdateTime = nextTime

        mStrategyStatusMMKV?.putLong("strategyNextUpdateTime", nextTime)

    }



    /***********************Environment begin******************/
    /**
     * Environment
     */
    @JvmStatic
    fun putTestEnvType(envType: Int) {
        // Stored in the region-named store, so after a restart under another region the value is
        // not found there.
        sEnvType = envType
        OvAdStrategyLogger.d(TAG, "envType =$envType")
        mStrategyStatusMMKV?.putInt("testEnvType", envType)
    }
    /***********************Environment end******************/

    fun getLastRegion(): String {
        // Empty when no region was saved or the store is null, which makes the needUpdateStrategy
        // region check report a change for any non-empty current region.
        val lastRegion = mIgnoreRegionMMKV?.getString("lastRegion", "")?:""
        OvAdStrategyLogger.d(TAG, "getLastRegion=$lastRegion")
        return lastRegion
    }

    @Volatile
    private var sStrategyNextUpdateTime = 0L
    fun getStrategyNextUpdateTime(): Long {
        // A value of 0L, either missing or zeroed by needUpdateStrategy, is always in the past, so
        // the time check triggers.
        sStrategyNextUpdateTime = mStrategyStatusMMKV?.getLong("strategyNextUpdateTime", 0L)?: 0L
        OvAdStrategyLogger.d(
            TAG,
            "getStrategyNextUpdateTime=" + sStrategyNextUpdateTime + " " + TimeUtil.formatTime(
                sStrategyNextUpdateTime
            )
        )
        return sStrategyNextUpdateTime
    }


    /**
     * 保存已请求策略sdk版本
     */
    fun refreshUpdateStrategyAtSdkVersion() {
        // Must run for needUpdateStrategyAtSdkVersion to stop returning true; it writes the same
        // literal that check compares against.
        mStrategyStatusMMKV?.putString("key_need_update_strategy_version", "3.4.1")
    }

}
