/*
 * Fetches two remote configuration lists, global hosts and GDPR settings, through one lazily
 * built, shared config controller, and writes each delivered list into CloudConfigCacheManager.
 * Both update methods turn a null region into an empty string, obtain the controller with
 * double-checked locking, create a typed data service for their config code and subscribe. Lists
 * that arrive are cached inside the success callback, while errors are only logged. The controller
 * keeps the region of the call that built it, so later calls reuse it whatever region they pass
 * until clearCache drops it. The product id, the config codes and the log level all depend on
 * LogUtil.isAdLogOpen.
 */
package com.ixtavio.acs.st.cloudconfig

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.ixtavio.acs.st.cloudconfig.cache.CloudConfigCacheManager
import com.ixtavio.acs.st.cloudconfig.entity.GdprConfigEntity
import com.ixtavio.acs.st.cloudconfig.entity.GlobalHostConfigEntity
import com.ixtavio.acs.st.cloudconfig.service.GdprConfigDataService
import com.ixtavio.acs.st.cloudconfig.service.GlobalHostConfigDataService
import com.ixtavio.acs.st.utils.LogUtil

object CloudConfigManager {
    private const val TAG = "CloudConfigManager"

    /**
     * Volatile so that the unlocked first read in getTangramConfigCtrl sees a controller fully
     * published by another thread's write inside the lock.
     */
    @Volatile
    private var tangramConfigCtrl: TangramConfigCtrl? = null

    /**
     * Lazy, so the debug-log flag is read once, on first use; toggling it later does not change
     * the id or the config codes for the rest of the process.
     */
    private val PRODUCT_ID: String by lazy {
        if (LogUtil.isAdLogOpen()) "YOUR_TEST_PRODUCT_ID" else "YOUR_PRODUCT_ID"
    }

    private val CONFIG_CODE_GLOBAL_HOST: String by lazy {
        if (LogUtil.isAdLogOpen()) "osp_host_config_t1" else "000seidb_global_host_config"
    }

    private val CONFIG_CODE_GDPR: String by lazy {
        if (LogUtil.isAdLogOpen()) "t_gdpr_aa67" else "000seidb_gdpr"
    }

    /**
     * The fast path returns an existing controller without locking. Inside the lock the field is
     * checked again, so two racing threads build only one controller. The region argument matters
     * only on the call that builds it.
     */
    private fun getTangramConfigCtrl(context: Context, region: String): TangramConfigCtrl {
        return tangramConfigCtrl ?: synchronized(this) {
            tangramConfigCtrl ?: createTangramConfigCtrl(context, region).also {
                tangramConfigCtrl = it
            }
        }
    }

    /**
     * Verbose library logging is enabled only when the debug-log flag is on; otherwise library
     * logging is off.
     */
    private fun createTangramConfigCtrl(context: Context, region: String): TangramConfigCtrl {
        return TangramConfigCtrl.Builder()
            .apiEnv(Env.RELEASE)
            .productId(PRODUCT_ID)
            .areaHost(DynamicAreaHost()) //动态域名订阅
            .logLevel(if (LogUtil.isAdLogOpen()) LogLevel.LEVEL_VERBOSE else LogLevel.LEVEL_NONE)
            .setBuildInfo(ApkBuildInfo(region = region))
            .build(context)
    }

    /**
     * Nulling the field under the same lock used for creation means the next update call builds a
     * fresh controller with that call's region.
     */
    @JvmStatic
    fun clearCache() {
        synchronized(this) {
            tangramConfigCtrl = null
        }
    }

    @JvmStatic
    fun updateGlobalHostConfig(context: Context, region: String?) {
        // A null region becomes an empty string, which is logged and, if this call creates the
        // controller, passed into its build info.
        val tangramRegion = region.orEmpty()
        val logTag = "updateGlobalHostConfig"
        val logMsg = "update global host config\nregion:$tangramRegion\nproductId:" +
                "$PRODUCT_ID\nconfigCode:$CONFIG_CODE_GLOBAL_HOST"
        val logPrefix = "$logTag ====> $logMsg"
        LogUtil.d(TAG, logPrefix)
        // This catch covers synchronous failures while building the controller, creating the
        // service or subscribing; failures delivered later go to the error callback instead.
        try {
            getTangramConfigCtrl(context, tangramRegion)
                .create(
                    GlobalHostConfigDataService::class.java,
                    CONFIG_CODE_GLOBAL_HOST,
                    1
                )
                .getGlobalHostConfig()
                .subscribe(
                    { globalHostConfigList: List<GlobalHostConfigEntity> ->
                        run {
                            // Cached in the subscription callback, so the host is in place when
                            // update returns (the statistics' first upload follows it). Catching
                            // here keeps a failed write from reaching the client.
                            try {
                                CloudConfigCacheManager.updateGlobalHostConfigEntity(
                                    context,
                                    globalHostConfigList
                                )
                                if (LogUtil.isAdLogOpen()) {
                                    LogUtil.d(
                                        TAG,
                                        "$logPrefix\nsubscribe ===> $globalHostConfigList"
                                    )
                                }
                            } catch (e: Exception) {
                                LogUtil.e(
                                    TAG,
                                    "$logPrefix\nsubscribe ===> Exception 1!",
                                    e
                                )
                            }
                        }
                    },
                    { throwable: Throwable ->
                        if (LogUtil.isAdLogOpen()) {
                            // Subscription errors are logged only when the debug-log flag is on
                            // and are otherwise dropped silently; the cache keeps whatever it held
                            // before.
                            LogUtil.e(
                                TAG,
                                "$logPrefix\nsubscribe ===> err!!! > errMsg:$throwable"
                            )
                        }
                    }
                )
        } catch (e: Exception) {
            LogUtil.e(TAG, "$logPrefix\nsubscribe ===> Exception 2!", e)
        }
    }

    @JvmStatic
    fun updateGdprConfig(context: Context, region: String?) {
        val tangramRegion = region.orEmpty()
        val logTag = "updateGdprConfig"
        val logMsg = "update gdpr config\nregion:$tangramRegion\nproductId:" +
                "$PRODUCT_ID\nconfigCode:$CONFIG_CODE_GDPR"
        val logPrefix = "$logTag ====> $logMsg"
        LogUtil.d(TAG, logPrefix)
        try {
            val tangramConfigCtrl = getTangramConfigCtrl(context, tangramRegion)
            // Same path as the global host update: the list is cached in the success callback, and
            // a failed cache write is caught and logged there rather than reaching the caller.
            tangramConfigCtrl.create(GdprConfigDataService::class.java, CONFIG_CODE_GDPR, 1)
                .getGdprConfig()
                .subscribe(
                    { gdprConfigEntityList: List<GdprConfigEntity> ->
                        run {
                            try {
                                CloudConfigCacheManager.updateGdprConfigEntity(context, gdprConfigEntityList)
                                if (LogUtil.isAdLogOpen()) {
                                    LogUtil.d(TAG, "$logPrefix\nsubscribe ===> $gdprConfigEntityList")
                                }
                            } catch (e: Exception) {
                                LogUtil.e(TAG, "$logPrefix\nsubscribe ===> Exception 1!", e)
                            }
                        }
                    },
                    { throwable: Throwable ->
                        if (LogUtil.isAdLogOpen()) {
                            LogUtil.e(TAG, "$logPrefix\nsubscribe ===> err!!! > errMsg:$throwable")
                        }
                    }
                )
        } catch (e: Exception) {
            // Catches the same synchronous failures as the global host update, so neither update
            // method throws to its caller.
            LogUtil.e(TAG, "$logPrefix\nsubscribe ===> Exception 2!", e)
        }
    }
}
