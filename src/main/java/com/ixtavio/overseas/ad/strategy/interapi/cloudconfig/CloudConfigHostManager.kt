/*
 * Requests a region's area host list from cloud config and stores the result through
 * CloudConfigCacheManager. The controller comes from buildWithExtInfo with the region as its
 * custom parameter, and the query filters by countryCode. Success moves the cache update onto the
 * IO pool and records host_config; an asynchronous query error records host_config_fail, and an
 * exception thrown while building or subscribing records host_config_err.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import kotlin.jvm.JvmStatic

object CloudConfigHostManager {
    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigHostManager"

    /**
     * Both values are decoded from their encoded literals on first use and then reused.
     */
    private val productId by lazy {
        Base64Tool.decodeToString("Z2xvYmFsLWRvbWFpbl8yMTkw")
    }

    private val configCode by lazy {
        Base64Tool.decodeToString("b3ZlcnNlYXMtYWQtaG9zdA==")
    }


    /**
     * 更新备用接口的全局host
     */
    @JvmStatic
    fun updateCloudConfig(context: Context, region: String?) {
        // A null region becomes "" for the query and build info, but the cache update below still
        // receives the original, possibly null, region.
        val realRegion = region ?: ""
        val tipMsg = "updateCloudConfig  ====> update global host, \n" +
                "region:$realRegion \n" +
                "productId:${productId}  \n" +
                "configCode:${configCode} \n" +
                "ENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"
        AdLogUtils.d(TAG, tipMsg)
        try {
            CloudConfigEnvHelper.run {
                TangramConfigCtrl.Builder().buildWithExtInfo(context, productId, realRegion).from(configCode).whereLike(
                    mapOf("countryCode" to realRegion)
                ).observableList(
                    AreaHostEntity::class.java
                ).subscribe(
                    { areaHostEntityList ->
                        if (AdLogUtils.isAdLogOpen()) {
                            AdLogUtils.d(TAG, "$tipMsg  subscribe ===> json:$areaHostEntityList")
                        }
                        // The disk write runs off the callback thread, and the record call below
                        // does not wait for it.
                        ThreadPoolTool.executeIOTask {
                            CloudConfigCacheManager.updateGlobalHost(region, areaHostEntityList)
                        }
                        CommonRecorder.record(
                            "host_config",
                            hashMapOf("env" to getCloudConfigEnv(), "data" to areaHostEntityList)
                        )
                    },
                    { throwable ->
                        AdLogUtils.e(TAG, "$tipMsg  subscribe ===>  error!! >  QueryError:$throwable  ")
                        CommonRecorder.record(
                            "host_config_fail",
                            hashMapOf("env" to getCloudConfigEnv(), "err" to throwable)
                        )
                    }
                )
            }
        } catch (e: java.lang.Exception) {
            // Only synchronous failures land here; query failures arrive through the error
            // callback instead.
            AdLogUtils.e(TAG, "$tipMsg subscribe ===>   Exception !!", e)
            CommonRecorder.record(
                "host_config_err",
                hashMapOf("env" to CloudConfigEnvHelper.getCloudConfigEnv(), "err" to e)
            )
        }
    }
}
