/*
 * Works out the address from which ad strategy is fetched for the device's region, trying sources
 * in a fixed order. hasAdStrategyUrl only reports whether a cloud-config or local address exists.
 * getFetchStrategyUrl also tries a test address first and returns the first non-empty string it
 * finds. Both consult CloudConfigHostUtil before LocalHostUtil, so a non-empty cloud-config
 * address always shadows the local one.
 */
package com.ixtavio.overseas.ad.strategy

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigHostUtil

object AdStrategyHostManager {

    const val TAG = "AdStrategyHostManager"

    /**
     * Records which source supplied the address; NONE means neither did, and it is the only value
     * that makes hasAdStrategyUrl return false.
     */
    enum class StrategyType {
        NONE, LOCAL, CLOUD_CONFIG
    }

    /**
     * The default region is read from context at call time. A null context returns false without
     * consulting either source. An exception from either lookup is logged and leaves the type at
     * NONE, so the result is also false.
     */
    @JvmStatic
    fun hasAdStrategyUrl(context: Context?, region: String? = RegionTool.getRegion(context)): Boolean {
        var strategyType = StrategyType.NONE
        var strategyUrl = ""
        if (context != null) {
            try {
                strategyUrl = CloudConfigHostUtil.getFetchStrategyUrl(context, region)
                if (strategyUrl.isNotEmpty()) {
                    strategyType = StrategyType.CLOUD_CONFIG
                } else {
                    // A null region is passed to the local lookup as an empty string.
                    strategyUrl = LocalHostUtil.getFetchStrategyUrl(region ?: "")
                    if (strategyUrl.isNotEmpty()) {
                        strategyType = StrategyType.LOCAL
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.d(TAG, " hasAdStrategy ====> region:$region hasStrategy:error:$e")
            }
        }
        val hasStrategy = strategyType != StrategyType.NONE
        AdLogUtils.d(TAG, " hasAdStrategy ====> region:$region hasStrategy:$hasStrategy  strategyType:$strategyType strategyUrl:$strategyUrl")
        return hasStrategy
    }

    /**
     * Test, cloud-config and local addresses are tried in that order. The local result is returned
     * unchecked, so the value can be empty when all three sources are empty.
     */
    @JvmStatic
    fun getFetchStrategyUrl(context: Context): String {
        // 1. 如果测试环境，那么使用测试环境的配置接口地址
        val testUrl = StrategyUtils.getFetchStrategyTestUrl(context)
        if (testUrl.isNotEmpty()) {
            ad("getFetchStrategyUrl ====> return test url:$testUrl")
            return testUrl
        }

        val region = RegionTool.getRegion(context)
        // 2. 如果接入了cloud-config，那么取cloud-config
        val cloudConfigUrl = CloudConfigHostUtil.getFetchStrategyUrl(context, region)
        if (cloudConfigUrl.isNotEmpty()) {
            ad("getFetchStrategyUrl ====> return cloud-config url:$cloudConfigUrl")
            return cloudConfigUrl
        }

        // 3. 使用本地硬编码的地址。
        val localUrl = LocalHostUtil.getFetchStrategyUrl(region ?: "")
        ad("getFetchStrategyUrl ====> return local host url:$localUrl")
        return localUrl
    }

    /**
     * Logs at info level, while hasAdStrategyUrl logs at debug level.
     */
    private fun ad(msg: String) {
        AdLogUtils.i(TAG, msg)
    }
}
