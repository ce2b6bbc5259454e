/*
 * Fetches a list of key/value rows from the Tangram cloud-config service under a fixed config code
 * and writes each row into CloudJsonMMKVCache. updateCloudConfig builds a controller for the
 * region, creates a JsonConfigService proxy and subscribes. The success callback stores the rows
 * and records a json_config event. A failed store and an emitted error are both recorded as
 * json_config_fail. Unlike CloudConfigInitManager, the cache writes here run inside the callback
 * itself rather than on an IO task.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudJsonMMKVCache
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service.JsonConfigService
import kotlin.jvm.JvmStatic

object CloudConfigJsonManager {

    private const val CONFIG_CODE: String = "overseas_ad_json_config"

    private val PRODUCT_ID: String = Base64Tool.decodeToString("bWRwXzIxOTA=")

    private const val TAG = "OVERSEAS_AD:CLOUD_CONFIG:ONLINE:CloudConfigJsonManager"
    @JvmStatic
    fun updateCloudConfig(context: Context, region:String?){

        // A null region is replaced by an empty string before it is logged and passed to the
        // builder.
        val safeRegion = region ?:""
        val header = "updateCloudConfig  ====> update json config,\n region:${safeRegion} \nproductId:$PRODUCT_ID  \nconfigCode:$CONFIG_CODE \nENV:${CloudConfigEnvHelper.getCloudConfigEnv()}\n"
        AdLogUtils.d(TAG, header)

        try {
            val tangramConfigCtrl = with(CloudConfigEnvHelper) {
                TangramConfigCtrl.Builder().buildWithExtInfo(context, PRODUCT_ID, safeRegion) }
            tangramConfigCtrl.create(JsonConfigService::class.java, CONFIG_CODE, 1)
                .getCloudJsonConfig()
                .subscribe({
                    // Stored in the subscription callback, so init's next steps (the crash
                    // handler's exception list) read the rows. A failed write is handled and
                    // recorded here.
                    run {
                        try {
                            // Rows are put one at a time. If a put throws, earlier rows stay
                            // stored, later rows are skipped, and the catch below records the
                            // failure.
                            for (item in it) {
                                CloudJsonMMKVCache.put(item.configKey, item.configValue)
                            }
                            // The success log and the json_config record are reached only after
                            // every row has been stored.
                            if (AdLogUtils.isAdLogOpen()) {
                                AdLogUtils.d(TAG,"$header subscribe ===> $it")
                            }
                            val infos =HashMap<String, Any?>()
                            infos["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                            infos["data"] =it
                            CommonRecorder.record("json_config", infos)
                        }catch (e:Exception){
                            AdLogUtils.e(TAG,"$header subscribe ===> Exception 1 !",e)
                            val infos =HashMap<String, Any?>()
                            infos["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                            infos["err"] =e
                            CommonRecorder.record("json_config_fail", infos)
                        }
                    }
                }, {
                    // Emitted errors are logged only when ad logging is on, but they are recorded
                    // either way.
                    if (AdLogUtils.isAdLogOpen()) {
                        AdLogUtils.e(TAG,"$header  subscribe ===> err!!!  > errMsg:$it")
                    }
                    val infos =HashMap<String, Any?>()
                    infos["env"] = CloudConfigEnvHelper.getCloudConfigEnv()
                    infos["err"] =it
                    CommonRecorder.record("json_config_fail", infos)
                })

        }catch (e:Exception){
            // Only exceptions thrown while building, creating or subscribing land here. Unlike in
            // CloudConfigInitManager, they are logged but not recorded.
            AdLogUtils.e(TAG,"$header subscribe ===> Exception 2 !",e)
        }

    }
}
