/*
 * Gathers status data about an ads-kit service hosted in the MSP package into a string map.
 * getADSKitInfoMap first checks cloud-configured whitelists for the app ID and SDK version. It
 * then runs the probe on a business thread pool and waits up to 1000 ms for it. On ColorOS 15 or
 * above, the probe checks that the package is installed and meets a minimum version, tests whether
 * AdsCoreService is already running with a short bind, and times an IPC call to it. The map is
 * concurrent and shared with the worker, so a caller that times out can see keys appear after it
 * returns.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.heytap.ads.ADSKitSDKClient
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ColorOSVersionUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.DeviceUtil
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.ADSCloudConfigAPI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal object ADSKITHelper {
    private const val ADS_CORE_SERVICE = "com.heytap.ads.core.AdsCoreService"
    private const val PKG_MCS = "com.heytap.mcs"
    private const val PKG_MSP = "com.heytap.htms"
    /**
     * Install checks are cached here: null means not yet checked, and once set they are never
     * refreshed for the life of the process.
     */
    private var mIsMcsExist: Boolean? = null
    private var mIsMspExist: Boolean? = null
    private const val TAG = "ADSKITHelper"
    /**
     * Upper bound for how long getADSKitInfoMap blocks its caller waiting for the worker thread.
     */
    private const val WAIT_ADS_IPC_TIMEOUT_IN_MILLIS = 1000L
    /**
     * Bind wait used by isAdsCoreProcessAlive; it is kept short because it runs inside the 1000 ms
     * outer wait.
     */
    private const val DETECT_ADS_CORE_PROCESS_TIMEOUT_IN_MILLIS = 100L

    /**
     * Probes the MCS package and writes the same keys as the MSP probe, with hostName set to "msp"
     * here too; it writes nothing when the package is absent or too old.
     */
    private fun getAdsStatusDataInMcs(adsKitInfoMap: ConcurrentHashMap<String, String>) {
        //如果mcs不存在，则不需要检查
        if (mIsMcsExist == null) {
            mIsMcsExist = InstallPkgUtil.hasPkgInstalled(PKG_MCS)
        }
        AdLogUtils.d(TAG, "below ColorOS15,  check mcs")
        if (mIsMcsExist == true) {
            //从ADSCloudConfig获取检测的mcs的最小版本号
            val mcsVersion = InstallPkgUtil.getPkgInfo(PKG_MCS)?.verCode ?: 0
            // A version code of 0, used when package info is unavailable, fails this check unless
            // the cloud minimum is 0 or lower.
            if (mcsVersion >= ADSCloudConfigAPI.getAdsKitStartMCSVersionName()) {
                AdLogUtils.d(TAG, "mcs version is ok, versionCode = $mcsVersion")
                //AdsCoreService是否存活
                val isAdsCoreAlive = ContextHelper.getAppContext()?.let {
                    isAdsCoreProcessAlive(it, DETECT_ADS_CORE_PROCESS_TIMEOUT_IN_MILLIS, PKG_MCS)
                } ?: false
                //hostName固定为 "msp"
                adsKitInfoMap["hostName"] = "msp"
                adsKitInfoMap["hostVersion"] = mcsVersion.toString()
                adsKitInfoMap["isAdsAlive"] = if (isAdsCoreAlive) "1" else "0"
                adsKitInfoMap["deviceType"] =
                    DeviceUtil.getDeviceType(ContextHelper.getAppContext())
                try {
                    ContextHelper.getAppContext()?.let {
                        val ipcStart = System.currentTimeMillis()
                        val adsKitResult = ADSKitSDKClient.getAdsKitAppVersionName(it)
                        val ipcCost = System.currentTimeMillis() - ipcStart
                        adsKitInfoMap["adsIpcCost"] = ipcCost.toString()
                        adsKitInfoMap["adsResultCode"] = adsKitResult.errorCode.toString()
                        // If data is not a String, the cast throws; the catch then overwrites
                        // adsResultCode with -1, while the adsIpcCost already written stays in the
                        // map.
                        adsKitInfoMap["adsResult"] = adsKitResult.data as String
                    }
                } catch (throwable: Throwable) {
                    adsKitInfoMap["adsResultCode"] = "-1"
                    adsKitInfoMap["adsResult"] = "unknow exception"
                    AdLogUtils.e(TAG, throwable.message)
                }
            } else {
                AdLogUtils.d(TAG, "mcs is not integrate ads-kit")
            }
        } else {
            AdLogUtils.d(TAG, "mcs not exist")
        }
    }

    /**
     * Probes the MSP package, the only probe getADSKitInfoMap calls, and fills hostName,
     * hostVersion, isAdsAlive, deviceType and the IPC result keys.
     */
    private fun getAdsStatusDataInMsp(adsKitInfoMap: ConcurrentHashMap<String, String>) {
        //如果msp不存在，则不需要检查
        if (mIsMspExist == null) {
            mIsMspExist = InstallPkgUtil.hasPkgInstalled(PKG_MSP)
        }
        //高版本系统需要检测msp的版本号，看是否有集成Ads-Kit
        AdLogUtils.d(TAG, "above ColorOS15,  check msp")
        if (mIsMspExist == true) {
            AdLogUtils.d(TAG, "msp exist!!")
            //从ADSCloudConfig获取检测的msp的最小版本号
            val mspVersion = InstallPkgUtil.getPkgInfo(PKG_MSP)?.verCode ?: 0
            // Below the cloud-configured minimum version, the map is left unchanged apart from
            // earlier writes.
            if (mspVersion >= ADSCloudConfigAPI.getAdsKitStartMSPVersionCode()) {
                AdLogUtils.d(TAG, "msp version is ok, versionCode = $mspVersion")
                //AdsCoreService是否存活
                val isAdsCoreAlive = ContextHelper.getAppContext()?.let {
                    isAdsCoreProcessAlive(it, DETECT_ADS_CORE_PROCESS_TIMEOUT_IN_MILLIS, PKG_MSP)
                } ?: false
                //hostName固定为 "msp"
                adsKitInfoMap["hostName"] = "msp"
                adsKitInfoMap["hostVersion"] = mspVersion.toString()
                adsKitInfoMap["isAdsAlive"] = if (isAdsCoreAlive) "1" else "0"
                adsKitInfoMap["deviceType"] =
                    DeviceUtil.getDeviceType(ContextHelper.getAppContext())
                try {
                    ContextHelper.getAppContext()?.let {
                        val ipcStart = System.currentTimeMillis()
                        val adsKitResult = ADSKitSDKClient.getAdsKitAppVersionName(it)
                        val ipcCost = System.currentTimeMillis() - ipcStart
                        adsKitInfoMap["adsIpcCost"] = ipcCost.toString()
                        adsKitInfoMap["adsResultCode"] = adsKitResult.errorCode.toString()
                        adsKitInfoMap["adsResult"] = adsKitResult.data as String
                    }
                } catch (throwable: Throwable) {
                    adsKitInfoMap["adsResultCode"] = "-1"
                    // This variant records the exception class and message, so the report shows
                    // why the IPC failed instead of a fixed text.
                    adsKitInfoMap["adsResult"] =
                        "errorType: ${throwable::class.java.simpleName} errorMsg: ${throwable.message}"
                    AdLogUtils.e(TAG, throwable.message)
                }
            } else {
                AdLogUtils.d(TAG, "msp is not integrate ads-kit")
            }
        } else {
            AdLogUtils.d(TAG, "msp not exist!!")
        }
    }

    /**
     * Returns true only if a bind to AdsCoreService in pkg connects, or gets a null binding,
     * before the timeout. With flags 0 (no BIND_AUTO_CREATE), the bind does not start the service,
     * so the result reflects whether it was already running.
     */
    private fun isAdsCoreProcessAlive(
        context: Context,
        timeOutMillis: Long,
        pkg: String
    ): Boolean {
        var alive = false
        val service = ComponentName(pkg, ADS_CORE_SERVICE)
        val intent = Intent().setComponent(service)
        val latch = CountDownLatch(1)
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                alive = true
                latch.countDown()
            }

            override fun onServiceDisconnected(name: ComponentName) {}
            override fun onNullBinding(name: ComponentName) {
                alive = true
                latch.countDown()
            }
        }
        var bindFlag = false
        try {
            // A false return means the service could not be resolved or bound, so the method
            // returns without waiting and without unbinding.
            bindFlag = context.bindService(intent, conn, 0)
            // 绑定失败，直接视为不存活
            if (bindFlag == false) {
                return false
            }
            // A timeout of zero or less becomes 0, so await checks the count once and returns
            // immediately.
            conn.let { latch.await(if (timeOutMillis <= 0) 0L else timeOutMillis, TimeUnit.MILLISECONDS) }
        } catch (throwable: Throwable) {
            AdLogUtils.d(TAG, "isAdsCoreProcessAlive error: ${throwable.message}")
        } finally {
            // This runs in finally, so a successful bind is always released, even on timeout or
            // exception; without the unbind, the connection would stay registered with the
            // context.
            if (bindFlag == true) {
                try {
                    context.unbindService(conn)
                } catch (e: Exception) {
                    AdLogUtils.d(TAG, "unbindService error: ${e.message}")
                }
            }
        }
        AdLogUtils.d(TAG, "isAdsCoreProcessAlive pkg=$pkg service=$ADS_CORE_SERVICE alive=$alive")
        return alive
    }

    /**
     * Blocks the caller for at most about 1000 ms and returns the live map; the map is empty when
     * either whitelist check fails or the OS is below 15.
     */
    fun getADSKitInfoMap(): Map<String, String> {
        val latch = CountDownLatch(1)
        val adsKitInfoMap = ConcurrentHashMap<String, String>()
        val adsKitAppIdWhiteList = ADSCloudConfigAPI.getAppIDWhiteList()
        val adsKitSDKVersionWhiteList = ADSCloudConfigAPI.getSDKVersionWhiteList()
        AdLogUtils.d(TAG, "appIDWhiteList = $adsKitAppIdWhiteList targetSDKVersionWhiteList = $adsKitSDKVersionWhiteList")
        val appId = AppManager.getInstance().appId
        val sdkVersion = CmnUtils.getSdkVerName()
        // Both checks must pass; for example, a whitelisted app ID with an SDK version that is not
        // listed skips the probe and releases the latch at once.
        if (adsKitAppIdWhiteList.contains(appId) && adsKitSDKVersionWhiteList.contains(sdkVersion)) {
            ThreadPoolTool.executeBizTask {
                try {
                    // Below ColorOS 15 nothing is probed, but the finally block still counts the
                    // latch down, so the caller does not wait the full timeout.
                    if (ColorOSVersionUtils.isEqualOrAboveOS15()) {
                        getAdsStatusDataInMsp(adsKitInfoMap)
                    }
                } catch (throwable: Throwable) {
                    AdLogUtils.e(TAG, "getAdsStatusDataInMcs exception = ${throwable.message}")
                } finally {
                    latch.countDown()
                }
            }
        } else {
            //不用执行任务时，直接释放计数器
            latch.countDown()
        }
        val startWaitTime = System.currentTimeMillis()
        AdLogUtils.d(TAG, "startWait time= $startWaitTime")
        try {
            // If the worker takes longer, say 1500 ms for bind plus IPC, this returns after about
            // 1000 ms with whatever keys exist so far, and the worker keeps writing into the same
            // returned map.
            latch.await(WAIT_ADS_IPC_TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS)
        } catch (throwable: Throwable) {
            AdLogUtils.e(TAG, "waitCountDown.await exception = ${throwable.message}")
        }
        AdLogUtils.d(TAG, "ipc wait time = " + (System.currentTimeMillis() - startWaitTime))
        AdLogUtils.d(TAG, "adsKitInfoMap = $adsKitInfoMap")
        return adsKitInfoMap
    }
}
