package com.ixtavio.overseas.ad.cmn.base

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.OvCmnManagerInitParams
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.params.CmpInitOptions
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.ixtavio.overseas.ad.cmn.base.data.PkgInfoData

/**
 * Single process-wide instance, reached through instance; the constructor is private.
 */
class AppManager private constructor() {

    private var appContext: Context? = null

    var region = ""
        private set

    var brand = ""
        private set

    var appId: String? = null
        private set

    var systemId: String? = null
        private set

    var channelId: String? = null
        private set

    var activeTime: Long? = null
        private set

    var isInit: Boolean = false
        private set

    var enableTrace: Boolean = false
        private set

    var tcString: String? = null

    /** IAB TCF vendor list */
    var vendorId: List<String>? = emptyList()

    var cmpInitOptions: CmpInitOptions? = null

    // 是否为正式环境
    var isRelease = false

    // sdk的build时间
    var sdkBuildTime: String = ""

    var lightOsFlag: Int? = null
        private set

    /** Package information of the host app */
    var appInfoData: PkgInfoData? = null
        private set

    var roundLogo: Int? = null
        private set

    var leftTopLogo: Int? = null
        private set
    var bottomLogo: Int? = null
        private set

    /**
     * Before init stores the application context, this falls back to ContextHelper, so it can be
     * non-null even when isInit is false.
     */
    val context: Context?
        get() {
            if (appContext != null) {
                return appContext
            }
            return ContextHelper.getAppContext()
        }

    companion object {
        const val TAG = "OVERSEAS_AD:SDK_INIT:AppManager"
        @get:JvmName("lazyInstance")
        val instance: AppManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppManager()
        }

        @JvmStatic
        fun getInstance(): AppManager = instance

        private fun initImageSdk(initParams: InitBaseParams) {
            AdImageUtils.init(initParams.context, initParams.imageDelegate)
        }

        private fun refreshDeviceIds(appMgr: AppManager) {
            IdUtil.updateOpenId(appMgr.context)
            IdUtil.updateGAID(appMgr.context)
        }
    }

    fun init(initParams: InitBaseParams) {
        // appId, brand and region must be non-empty. Otherwise this throws before anything is
        // stored.
        if (TextUtils.isEmpty(initParams.appId) || TextUtils.isEmpty(initParams.brand)
            || TextUtils.isEmpty(initParams.region)
        ) {
            throw IllegalArgumentException("initParams is error!")
        }
        // Runs on every call, including calls after the first successful init, because it comes
        // before the isInit check.
        OvCmnManger.instance.init(
            OvCmnManagerInitParams(
                initParams.context.applicationContext,
                initParams.appId!!, initParams.brand!!, initParams.region!!, initParams.logDelegate
            )
        )
        // Later calls return here, so every field keeps the values from the first completed init.
        if (isInit) {
            return
        }
        enableTrace = initParams.enableTrace
        appId = initParams.appId
        systemId = initParams.systemId
        channelId = initParams.channel
        activeTime = initParams.activeTime
        appContext = initParams.context.applicationContext
        var timeB = System.currentTimeMillis()
        var timeE = System.currentTimeMillis()
        roundLogo = initParams.roundLogo
        leftTopLogo = initParams.topLogo
        bottomLogo = initParams.bottomLogo
        lightOsFlag = initParams.lightOsFlag

        brand = initParams.brand ?: ""
        region = initParams.region ?: ""
        cmpInitOptions = initParams.cmpOptions
        timeE = System.currentTimeMillis()
        CmnLogUtils.d(TAG, "initParams value init... $initParams")
        // IMAGE
        ThreadPoolTool.executeBizTask { initImageSdk(initParams) }
        CmnLogUtils.d(TAG, "registerNetworkReceiver init cost time ${timeE - timeB}")
        timeB = System.currentTimeMillis()

        CmnLogUtils.d(TAG, "Brand and Region init cost time ${timeB - timeE}")
        OvAdNetUtilPro.initIfNeed()
        timeE = System.currentTimeMillis()

        CmnLogUtils.d(TAG, "MixNet init cost time ${timeE - timeB}")
        appInfoData = PkgInfoData()
        appInfoData?.pkgName = context?.packageName
        try {
            var packageInfo: PackageInfo? = null
            val infoPkgMgr = context?.packageManager
            packageInfo = if (infoPkgMgr != null) {
                infoPkgMgr.getPackageInfo(context?.packageName ?: "", 0)
            } else null
            // When no package manager is available, packageInfo is null and this cast throws. The
            // catch then leaves verCode and verName unset.
            val info = packageInfo as PackageInfo
            appInfoData!!.verCode = info.versionCode
            appInfoData!!.verName = info.versionName
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }

        // A non-empty package name or version name from the init params replaces the one read from the package manager
        val sourcePkgName = initParams.packageName
        val sourceVerName = initParams.appVersionName
        if (!TextUtils.isEmpty(sourcePkgName)) {
            appInfoData?.pkgName = sourcePkgName
        }
        if (!TextUtils.isEmpty(sourceVerName)) {
            appInfoData?.verName = sourceVerName
        }
        CmnLogUtils.d(TAG, "IdTool updateOpenId cost time ${System.currentTimeMillis() - timeE}")
        //Avoid repeated initialization
        isInit = true
    }

    /**
     * Writes to the shared instance, not to the receiver.
     */
    fun setIsRelease(isRelease: Boolean) {
        instance.isRelease = isRelease
    }

    /**
     * Returns at once; the ID refresh happens later on a pool thread.
     */
    fun updateGaidAndOpenId() {
        ThreadPoolTool.executeBizTask { refreshDeviceIds(this) }
    }

    fun exit() {
    }
}
