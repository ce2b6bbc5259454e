/*
 * Answers ADS kit queries in two ways. The version name comes from an MSP SDK proxy that is built
 * the first time it is needed and reused after that. The liveness check binds to a fixed service
 * class inside the given package without auto-create, then waits on a latch for a connection
 * callback before it unbinds.
 */
package com.heytap.ads.api.impl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.heytap.ads.api.inter.IAdsKitInfoApi
import com.heytap.ads.client.AdsKitInfoServiceModule
import com.heytap.mspsdk.MspSdk
import com.heytap.mspsdk.log.MspLog
import com.ixtavio.process.bridge.provider.BridgeDispatchException
import com.ixtavio.process.bridge.provider.BridgeExecuteException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AdsKitInfoImpl: IAdsKitInfoApi {

    private val TAG = "AdsKitInfoImpl"

    /**
     * Stays null until checkApiClient builds the proxy.
     */
    private var mApiProxy: AdsKitInfoServiceModule.Interface? = null

    @Throws(BridgeDispatchException::class, BridgeExecuteException::class)
    override fun getAdsKitAppVersionName(context: Context): String {
        checkApiClient(context)
        return mApiProxy?.getAdsKitAppVersionName() ?: ""
    }

    override fun isAdsCoreProcessAlive(context: Context, timeOutMillis: Long, pkg: String): Boolean {
        // Set only by the connection callbacks, so it stays false if neither callback fires before
        // the wait ends.
        var alive = false
        val comp = ComponentName(pkg, ADS_CORE_SERVICE_NAME)
        val intent = Intent().setComponent(comp)

        // Bind without auto-create: the connection only succeeds if the ADS core service is already running
        val latch = CountDownLatch(1)
        var bound = false

        val conn = object : ServiceConnection {

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                alive = true
                latch.countDown()
            }

            // A null binding still means the service is running
            override fun onNullBinding(name: ComponentName) {
                alive = true
                latch.countDown()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // no-op
            }
        }

        try {
            // Flags of 0 leave out BIND_AUTO_CREATE, so a stopped service is never started. When
            // this returns false, the finally block skips the unbind.
            bound = context.bindService(intent, conn, 0)
            if (!bound) return false

            // A non-positive timeout becomes 0, so the wait returns at once unless a callback has
            // already counted down. A timeout of 500 waits up to half a second. The await result
            // is ignored, and alive alone carries the outcome.
            latch.await(if (timeOutMillis > 0) timeOutMillis else 0, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            MspLog.d(TAG, "isAdsCoreProcessAlive error: ${t.message}")
        } finally {
            // Runs on every path after a successful bind, including exceptions, so the check
            // leaves no binding open.
            if (bound) {
                try {
                    context.unbindService(conn)
                } catch (e: Exception) {
                    MspLog.d(TAG, "unbindService error: ${e.message}")
                }
            }
        }

        MspLog.d(TAG, "isAdsCoreProcessAlive pkg=$pkg service=$ADS_CORE_SERVICE_NAME alive=$alive")
        return alive
    }

    private fun checkApiClient(context: Context) {
        // Later calls return here and reuse the existing proxy.
        if (null != mApiProxy) {
            return
        }
        val bundle: Bundle = assembleBundle()
        mApiProxy = MspSdk.apiProxy(AdsKitInfoServiceModule.Client(context, bundle))
    }

    /**
     * Builds the parameters for AdsKitInfoServiceModule.Client: an integer stored under
     * msp_app_min_versioncode and the kit name stored under msp_sdk_kit_name.
     */
    private fun assembleBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("msp_app_min_versioncode", 2020710)
        bundle.putString("msp_sdk_kit_name", "adsKit")
        return bundle
    }

    companion object {
        /**
         * isAdsCoreProcessAlive combines this class name with the caller's package name to address
         * the service.
         */
        val ADS_CORE_SERVICE_NAME = "com.heytap.ads.core.AdsCoreService"
    }

}
