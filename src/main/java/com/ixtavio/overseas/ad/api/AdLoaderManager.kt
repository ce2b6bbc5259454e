/*
 * Starts the SDK only once. init tests and sets the shared started flag under a lock, then does
 * the quick setup on the calling thread. It hands cloud config, strategy, channel SDKs and house
 * ads to a business thread. Each of those stages runs inside step, so a failing stage is logged
 * and the later stages and callbacks still run.
 */
package com.ixtavio.overseas.ad.api

import android.content.Context
import com.heytap.ads.ADSKitSDKClient
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.TCStringUtil
import com.ixtavio.overseas.ad.biz.mix.api.MixInitParam
import com.ixtavio.overseas.ad.biz.mix.interapi.MixAdManagerImpl
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate
import com.ixtavio.overseas.ad.cmn.base.thread.OverseasAdThreadCrashHandler
import com.ixtavio.overseas.ad.entry.api.OverseasAdLifeCycleManager
import com.ixtavio.overseas.ad.interapi.SdkInitializer
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudConfigHelper
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

/**
 * The SDK's entry: init starts every part once, in order, and reports the stages to the
 * IInitCallback (strategy, house ads, complete; each channel when its SDK answers, which may be
 * after complete).
 */
class AdLoaderManager private constructor() {
    private val mixAdManager = MixAdManagerImpl()

    fun init(initParams: InitParams, initCallback: IInitCallback?) {
        // The lock makes checking and setting the started flag one atomic step, so when two init
        // calls race, the second logs and returns.
        synchronized(this) {
            if (AdInitCallbacks.hasStartInit) {
                AdLogUtils.w(TAG, "init ===> has start init")
                return
            }
            OverseasAdThreadCrashHandler.install()
            AppManager.instance.init(initParams)
            // Last inside the lock: if install or AppManager.init throws, the flag stays false and
            // a later init can try again.
            AdInitCallbacks.start(initCallback)
        }
        val context = initParams.context.applicationContext
        // Before any load or cloud-config record: AdRecorder reads its record manager once.
        OvAdDebugManager.init(context)
        SdkInitializer.init(initParams)
        ADSKitSDKClient.init(context)
        OverseasAdLifeCycleManager.registerLifecycle(context)
        // The remaining stages run on a business thread, so init returns before they finish, and
        // their callbacks arrive on that thread.
        ThreadPoolTool.executeBizTask {
            val region = AppManager.instance.region
            // The cloud config refresh runs first in this stage; the calls after it read cloud
            // config values.
            step("strategy") {
                CloudConfigHelper.refreshAllCloudConfig(context, region, false)
                OverseasAdThreadCrashHandler.setExceptionDefineFromCloudConfig(CloudJsonConfigUtil.exceptionDefineFromCloudConfig())
                TCStringUtil.isValidAdRequestByTCString(initParams, CloudJsonConfigDelegate.enableTCStringRegionParsing(region))
                AdStrategyLoader.getInstance().init(context)
            }
            // Fires even when the strategy stage failed, because step swallows its exception.
            AdInitCallbacks.onStrategyInitComplete()
            step("channel") {
                // A null channel map becomes an empty one, so ThirdSdkDelegate.init still runs,
                // with no channels.
                val channelMap = AdStrategyLoader.getInstance().getCommonStrategyInfoNew().channelAppInfoDataMap
                ThirdSdkDelegate.init(initParams, channelMap ?: emptyMap())
            }
            step("mixAd") { mixAdManager.init(MixInitParam(initParams.oapsDownloadConfig)) }
            AdInitCallbacks.onInitComplete()
        }
    }

    /** One init stage; its failure is logged and the next stages still run. */
    private inline fun step(name: String, block: () -> Unit) {
        // Catches Exception only, so an Error still ends the whole background task.
        try {
            block()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "init ===> $name", e)
        }
    }

    fun openDebugLog(context: Context?) {
        AdLogUtils.openDebugLog()
    }

    /** Stores the app's IAB TC string and parses its consents. */
    fun setTCString(tcString: String?) {
        AppManager.instance.tcString = tcString
        TCStringUtil.tcStringParse(tcString, CloudJsonConfigDelegate.openEuropeanAdTracking())
    }

    companion object {
        private const val TAG = "OVERSEAS_AD:SDK_INIT:AdLoaderManager"

        /**
         * A synchronized lazy, so callers racing on first use share one instance.
         */
        private val manager: AdLoaderManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdLoaderManager() }

        @JvmStatic
        fun getInstance(): AdLoaderManager = manager
    }
}
