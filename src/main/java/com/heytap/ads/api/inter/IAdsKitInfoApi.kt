/*
 * Declares a contract for asking about the ads kit: one method returns its app version name or
 * null and may throw the two bridge exceptions, and the other reports whether its core process for
 * a given package is alive within a timeout in milliseconds.
 */
package com.heytap.ads.api.inter

import android.content.Context
import com.ixtavio.process.bridge.provider.BridgeDispatchException
import com.ixtavio.process.bridge.provider.BridgeExecuteException

interface IAdsKitInfoApi {

    /**
     * 获取广告中台的版本名称
     */
    @Throws(BridgeDispatchException::class, BridgeExecuteException::class)
    fun getAdsKitAppVersionName(context: Context): String?

    fun isAdsCoreProcessAlive(context: Context, timeOutMillis: Long, pkg: String): Boolean
}
