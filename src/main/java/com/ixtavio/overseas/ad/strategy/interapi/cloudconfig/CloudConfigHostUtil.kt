/*
 * Builds the fetch-strategy URL by appending a fixed path to the global host cached by
 * CloudConfigCacheManager.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.ixtavio.overseas.ad.strategy.interapi.StrategyConfig

object CloudConfigHostUtil {
    private const val TAG = "CloudConfigHostUtil"

    /**
     * Converted from StrategyConfig.p once, on first use.
     */
    private val path by lazy {
        StrategyConfig.bytes2String(StrategyConfig.p)
    }

    /**
     * 获取备用域名
     */
    fun getFetchStrategyUrl(context: Context?, region: String?): String =
        if (context != null) {
            // Context is only null-checked; with no cached host the result is "", never a bare
            // path.
            CloudConfigCacheManager.getGlobalHostFromCache(region)
                .takeIf { it.isNotEmpty() }
                ?.let { "$it$path" }
                ?: ""
        } else {
            ""
        }

}
