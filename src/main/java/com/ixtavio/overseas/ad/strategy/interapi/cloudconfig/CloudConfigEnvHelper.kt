/*
 * Chooses the cloud-config environment and builds a TangramConfigCtrl with it. getCloudConfigEnv
 * is also used for logging and event records in CloudConfigHostManager, and buildWithExtInfo is
 * the builder used there.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudConfigHelper
import kotlin.jvm.JvmStatic

object CloudConfigEnvHelper {
    private const val tag = "OVERSEAS_AD:CLOUD_CONFIG:CloudConfigEnvHelper"

    @JvmStatic
    fun getCloudConfigEnv(): Env {
        // Release builds always get RELEASE, so the dev flag only switches to TEST in non-release
        // builds.
        val env = when {
            AppManager.instance.isRelease -> Env.RELEASE
            CloudConfigHelper.isCloudConfigDevEnv -> Env.TEST
            else -> Env.RELEASE
        }
        AdLogUtils.d(tag, "getCloudConfigEnv: $env")

        return env
    }

    /**
     *
     * @param [context] Context
     * @param [productId] String ，云控产品ID
     * @param [re] String，云控策略的自定义参数
     * @return TangramConfigCtrl
     */
    fun TangramConfigCtrl.Builder.buildWithExtInfo(context: Context, productId: String, re: String): TangramConfigCtrl {
        // As an extension declared inside the object, callers need the object in scope, which is
        // why CloudConfigHostManager calls it inside CloudConfigEnvHelper.run. Verbose controller
        // logging follows the ad log switch.
        return this.productId(productId)
            .apiEnv(getCloudConfigEnv())
            .areaHost(DynamicAreaHost())
            .logLevel(if (AdLogUtils.isAdLogOpen()) LogLevel.LEVEL_VERBOSE else LogLevel.LEVEL_NONE)
            .setBuildInfo(
                ApkBuildInfo(
                    eedCustom = re
                )
            )
            .build(context)
    }
}
