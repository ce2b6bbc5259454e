/*
 * Exposes static entry points for cloud configuration. Callers can trigger a global host config
 * update for a region, or read the host and GDPR country list from the cache manager. Each read
 * looks up the cached entity, pulls out one field, and logs the result only when ad logging is
 * open.
 */
package com.ixtavio.acs.st.api

import android.content.Context

import com.ixtavio.acs.st.cloudconfig.CloudConfigManager
import com.ixtavio.acs.st.cloudconfig.cache.CloudConfigCacheManager
import com.ixtavio.acs.st.cmn.biz.ext.RegionTool
import com.ixtavio.acs.st.utils.LogUtil

object CloudConfigHelper {

    private const val TAG = "CloudConfigHelper"
    private const val DELIMITER = ","

    /**
     * 更新环境配置信息
     * @param context Context
     * @param region String
     */
    @JvmStatic
    fun update(context: Context, region: String?) {
        // The !! throws a NullPointerException if the context has no application context.
        val appContext = context.applicationContext!!
        CloudConfigManager.updateGlobalHostConfig(appContext, region)
    }

    /**
     * 获取环境Host配置信息
     * @param context Context
     * @return String?
     */
    @JvmStatic
    fun getGlobalHostConfig(context: Context): String? {
        // The region comes from RegionTool rather than from a parameter, so the lookup follows
        // RegionTool's current region, not the caller's.
        val region = RegionTool.getRegion(context)
        var log = "getGlobalHostConfig ==>\nregion:$region"
        val config = CloudConfigCacheManager.getGlobalHostConfigEntityFromCache(context, region, true)
        val host = config?.host
        if (LogUtil.isAdLogOpen()) {
            log += "\nhost:$host"
            LogUtil.d(TAG, log)
        }
        return host
    }

    /**
     * 获取GDPR配置信息
     * @param context Context
     * @return Array<String>?
     */
    @JvmStatic
    fun getGdprConfig(context: Context): Array<String>? {
        val config = CloudConfigCacheManager.getGdprConfigEntityFromCache(context, true)
        val gdprCountries = config?.countries
        // A null config or null countries gives null. Otherwise "DE,FR" becomes ["DE", "FR"];
        // entries are not trimmed, so "DE, FR" keeps the space, and an empty string yields one
        // empty entry.
        val countries: Array<String>? = gdprCountries?.split(DELIMITER)?.toTypedArray()
        if (LogUtil.isAdLogOpen()) {
            LogUtil.d(TAG, "getGdprCountries ==>\ngdprCountries:${countries.contentToString()}")
        }
        return countries
    }
}
