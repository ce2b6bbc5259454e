/*
 * Chooses the ST configuration URL from the current environment. RELEASE prefers the cloud global
 * host with a HostUtil path suffix appended, and falls back to the local URL from EnvUtils. DEV
 * always returns HostUtil.devSTConfigUrl.
 */
package com.ixtavio.cmn.biz.ststrategyenv.api

import android.content.Context
import com.ixtavio.acs.st.Env
import com.ixtavio.acs.st.InitManager
import com.ixtavio.acs.st.api.CloudConfigHelper
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.EnvUtils
import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.HostUtil

object EnvConfig {

    const val TAG = "EnvConfig"

    /**
     * 读取ST服务的配置接口地址
     */
    @JvmStatic
    fun getSTConfigUrl(context: Context): String {
        val env = InitManager.instance.env
        // The chosen value is logged in also and then forced non-null with !!, so a null result
        // ends in NullPointerException.
        return when (env) {
            Env.RELEASE -> {
                // 首先查找云端配置
                val cloudConfigUrl = CloudConfigHelper.getGlobalHostConfig(context)
                    ?.takeIf { it.isNotBlank() }
                    ?.let {
                        it + HostUtil.bytes2String(HostUtil.p)
                    }
                LogUtil.d(TAG, "getSTConfigUrl ====> cloudConfig url is $cloudConfigUrl")
                // 如果云端配置没有，使用本地配置
                val localConfigUrl = EnvUtils.getSTConfigUrl(context)
                LogUtil.d(TAG, "getSTConfigUrl ====> localConfig url is $localConfigUrl")
                // A blank or missing cloud host makes takeIf yield null, which selects the local
                // URL.
                if (cloudConfigUrl.isNullOrBlank()) {
                    localConfigUrl
                } else cloudConfigUrl
            }
            Env.DEV -> {
                val devUrl = HostUtil.devSTConfigUrl
                LogUtil.d(TAG, "getSTConfigUrl ====> dev url is $devUrl")
                devUrl
            }
        }.also {
            LogUtil.d(
                TAG,
                "getSTConfigUrl ====> final return url:$it, env:${InitManager.instance
                    .env}"
            )
        }!!
    }
}
