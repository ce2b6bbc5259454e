/*
 * Fetches the channel init config from the Tangram cloud-config service for a region, caches each
 * result through CloudConfigCacheManager, and records success or failure with CommonRecorder.
 * updateCloudConfig builds a controller, creates a SdkInitConfigService proxy for CONFIG_CODE and
 * subscribes. Data arrives asynchronously in the success callback. Errors reach either the
 * subscription's error callback or, if setup throws, the catch block.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.SdkInitConfigService
import kotlin.jvm.JvmStatic

/**
 *Des:标识渠道是否可用
 */
object CloudConfigInitManager {

    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigInitManager"

    private val PRODUCT_ID: String = Base64Tool.decodeToString("bWRwXzIxOTA=")

    private val CONFIG_CODE:String =Base64Tool.decodeToString("b3ZlcnNlYXNfYWRfY2hhbm5lbF9pbml0X2NvbmZpZw==")

    @JvmStatic
    fun updateCloudConfig(context: Context, region:String?) {

        // A null region becomes an empty string, so both the log header and the builder get a
        // non-null value.
        val safeRegion = region ?:""

        val header = "updateCloudConfig  ====> update channel  init config,\nregion:$safeRegion \nproductId:$PRODUCT_ID  \nconfigCode:$CONFIG_CODE \nENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"

        AdLogUtils.d(TAG,header)

        try {
            // The with block puts CloudConfigEnvHelper's members in scope for the buildWithExtInfo
            // call.
            val tangramConfigCtrl = with(CloudConfigEnvHelper) {
                TangramConfigCtrl.Builder().buildWithExtInfo(context, PRODUCT_ID, safeRegion) }
            val tangramConfig = tangramConfigCtrl.create(SdkInitConfigService::class.java, CONFIG_CODE, 1)

            tangramConfig.getSdkInitConfig().subscribe(
                { t ->
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.d(TAG,header+ "  subscribe ===> > sdk init config:$t")
                    }
                    // 在IO线程更新缓存
                    ThreadPoolTool.executeIOTask {
                        CloudConfigCacheManager.updateInitConfig(t)
                    }
                    // The cache update is queued on an IO task above, so this record can be
                    // written before the cache holds t.
                    val infos =HashMap<String, Any?>()
                    infos["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                    infos["data"] =t
                    CommonRecorder.record("init_config", infos)
                },
                {
                    AdLogUtils.e(TAG,header+ "  subscribe ===> err!!!  > errMsg:$it")
                    val infos =HashMap<String, Any?>()
                    infos["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                    infos["err"] =it
                    CommonRecorder.record("init_config_fail", infos)
                })
        }catch (e:Exception){
            val infos =HashMap<String, Any?>()
            infos["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
            infos["err"] =e
            CommonRecorder.record("int_config_fail", infos)
            AdLogUtils.e(TAG,header+ "  subscribe ===> Exception!!! ",e)
        }

    }
}
