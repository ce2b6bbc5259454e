/*
 * Holds the process-wide dev-environment flag and sends a region refresh to the init, host, JSON
 * and ADS-kit config managers. refreshAllCloudConfig sets the flag first and then calls those
 * managers in that order.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.Env
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigADSKitManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigEnvHelper
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigHostManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigJsonManager

object CloudConfigHelper {

    private const val tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudConfigHelper"

    /**
     * Starts as true until refreshAllCloudConfig overwrites it; the getter only returns the stored
     * field.
     */
    @JvmStatic
    var isCloudConfigDevEnv: Boolean = true
        get() {
            return field
        }

    fun refreshAllCloudConfig(context: Context, region: String, isDev: Boolean) {
        AdLogUtils.d(tag, "refreshAllCloudConfig: $region, isDev: $isDev")

        //如果启动mcs调试环境，则多模块配置均启用调试环境
        isCloudConfigDevEnv = isDev
        // The flag is assigned before these updates, so it already holds isDev when each update
        // runs.
        CloudConfigInitManager.updateCloudConfig(context, region)
        CloudConfigHostManager.updateCloudConfig(context, region)
        CloudConfigJsonManager.updateCloudConfig(context, region)
        CloudConfigADSKitManager.updateADSKitConfig(context, region)
    }

    fun getCloudConfigEnv(): Env {
        return CloudConfigEnvHelper.getCloudConfigEnv()
    }
}
