/*
 * Reads cloud-delivered JSON switches and values from CloudJsonMMKVCache, passing a fallback
 * default to the cache for each one. Most accessors query the cache on every call, but
 * ignoreClickActionControl is computed once on first access and then kept for the life of the
 * process. Two methods parse comma-separated strings: one matches a region against the list, and
 * the other returns an exception list.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudJsonMMKVCache
import kotlin.jvm.JvmStatic

object CloudJsonConfigUtil {

    private const val tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudJsonConfigUtil"

    @JvmStatic
    fun openEuropeanAdTracking() =
        CloudJsonMMKVCache.checkConfigOpen(CloudJsonMMKVCache.JSON_CONFIG_OPEN_EUROPEAN_AD_TRACKING,true)

    //异常捕获开关，默认为开
    @JvmStatic
    fun openExceptionHandler() =
        CloudJsonMMKVCache.checkConfigOpen(CloudJsonMMKVCache.JSON_CONFIG_OPEN_EXCEPTION_HANDLER, true)

    //拆叠屏验证开关
    @JvmStatic
    fun openFoldableDeviceVerify() =
        CloudJsonMMKVCache.checkConfigOpen(CloudJsonMMKVCache.JSON_CONFIG_OPEN_FOLDABLE_DEVICE_VERIFY, true)

    //新广告链路开关
    @JvmStatic
    fun useNewAdChain() = CloudJsonMMKVCache.checkConfigOpen(CloudJsonMMKVCache.JSON_CONFIG_APP_OPEN_AD_USE_NEW_CHAIN, true)

    /**
     * Evaluated once on first use, so later changes in the cache are not seen through this
     * property.
     */
    val ignoreClickActionControl: Boolean by lazy {
        CloudJsonMMKVCache.checkConfigOpen(CloudJsonMMKVCache.JSON_CONFIG_IGNORE_CLICK_ACTION_CONTROL, true)
    }

    fun getAdPoolReserveTime(defaultInt: Int): Int {
        return CloudJsonMMKVCache.getConfigInt(CloudJsonMMKVCache.JSON_CONFIG_GET_AD_POOL_RESERVE_TIME, defaultInt)
    }

    /**
     * A computed property, so every read calls the cache again.
     */
    val isOccidentIvtOpen: Boolean
        get() = CloudJsonMMKVCache.isOccidentIvtOpen()

    fun openAdMobSplashBgOptimize(): Boolean {
        return CloudJsonMMKVCache.checkConfigOpen(CloudJsonMMKVCache.JSON_CONFIG_OPEN_ADMOB_SPLASH_BG_OPTIMIZE,true)
    }

    /**
     * Unlike the other switches here, this one defaults to off.
     */
    fun skipSellMode(): Boolean {
        return CloudJsonMMKVCache.checkConfigOpen(CloudJsonMMKVCache.JSON_CONFIG_SKIP_SELL_MODE,false)
    }


    /**
     * 判断当前地区是否接入tcStringRegion规范
     */
    @JvmStatic
    fun enableTCStringRegionParsing(region: String): Boolean {
        // An empty config falls back to AdRegionUtil.isTCStringRegion; otherwise only the
        // configured list decides. For example, "DE, fr" with region "FR" matches after trimming
        // and case folding, and a region not in the list returns false.
        try {
            val string = CloudJsonMMKVCache.getConfigString(CloudJsonMMKVCache.JSON_CONFIG_OPEN_TCSTRING_REGION, "")
            AdLogUtils.d(tag, "enableTCStringRegionParsing :$string  region:${region}")
            if (string.isEmpty()) {
                return AdRegionUtil.isTCStringRegion(region)
            } else {
                val strSplit = string.split(',')
                strSplit.forEach {
                    if (it.trim().equals(region.trim(), ignoreCase = true)) {
                        return true
                    }
                }
            }

        } catch (e: Exception) {
            // Any exception is logged, and the method then returns false.
            AdLogUtils.w(tag, "enableTCStringRegionParsing :$e  ")
        }
        return false
    }

    @JvmStatic
    fun collectRankInfoSwitch() = CloudJsonMMKVCache.checkConfigOpen(CloudJsonMMKVCache.JSON_CONFIG_COLLECT_RANK_INFO_SWITCH, true)

    fun getRetryTrackTimeInterval(
        defaultInt: Int
    ): Int {
        return CloudJsonMMKVCache.getConfigInt(CloudJsonMMKVCache.JSON_CONFIG_GET_RETRY_TRACK_TIME_INTERVAL, defaultInt)
    }

    /**
     * 获取云控定义的白名单异常列表
     * 使用 , 分隔
     */
    @JvmStatic
    fun exceptionDefineFromCloudConfig(): List<String> {
        try {
            val exceptionList = CloudJsonMMKVCache.getConfigString(CloudJsonMMKVCache.JSON_CONFIG_EXCEPTION_NEED_HANDLE,  "");
            // A non-empty value is split on commas. Entries are returned as stored, without
            // trimming.
            if (exceptionList.isNotEmpty()) {
                val split: List<String> = exceptionList.split(",")
                if (split.isNotEmpty()) {
                    return split
                }
            }

        } catch (e: Exception) {
            // On any exception the empty list is returned, the same result as when nothing is
            // configured.
            AdLogUtils.w(tag, e)
        }
        return emptyList()
    }


}
