/*
 * Gathers SDK start-up settings in a self-typed fluent builder and then fixes them into an
 * InitBaseParams object, which reads every builder getter once when it is constructed. A subclass
 * passes its own type as T, so each chained setter returns that subclass and chains can continue
 * into the subclass's own setters. Most setters turn a null argument into a default value, so a
 * null in the built object usually means the setter was never called. Finish all builder calls
 * before constructing InitBaseParams, because values set on the builder afterwards are not copied
 * over.
 */
package com.ixtavio.overseas.ad.cmn.base

import android.content.Context
import com.ixtavio.ad.overseas.base.delegate.ILogDelegate
import com.ixtavio.overseas.ad.api.delegate.IActionDelegate
import com.ixtavio.overseas.ad.api.delegate.IImageDelegate
import com.ixtavio.overseas.ad.api.params.CmpInitOptions

/**
 * Takes a snapshot of the builder's values. Properties declared var can still be replaced after
 * construction, while val properties are fixed.
 */
open class InitBaseParams(builder: BaseBuilder<*>) {
    val context: Context = builder.getContext()
    /**
     * Null here means setSystemId was never called. Calling setSystemId(null) stores "" instead.
     * The same rule holds for the other String properties.
     */
    val systemId: String? = builder.getSystemId()
    val channel: String? = builder.getChannel()
    val appId: String? = builder.getAppId()
    val packageName: String? = builder.getPackageName()
    val appVersionName: String? = builder.getAppVersionName()
    /**
     * The type is nullable, but the builder starts at 0 and its setter maps null to 0, so the
     * value read here is never null. It can only become null if it is reassigned later.
     */
    var roundLogo: Int? = builder.getRoundLogo()
    var topLogo: Int? = builder.getTopLogo()
    var bottomLogo: Int? = builder.getBottomLogo()
    val brand: String? = builder.getBrand()
    val region: String? = builder.getRegion()
    val activeTime: Long = builder.getActiveTime()
    var actionDelegate: IActionDelegate? = builder.getActionDelegate()
    var logDelegate: ILogDelegate? = builder.getLogDelegate()
    var imageDelegate: IImageDelegate? = builder.getImageDelegate()
    var webViewOptimizeType: WebViewOptimizeType = builder.getWebViewOptimizeType()
    /**
     * This holds the same ArrayList instance that was handed to setSkipInitChannel, so later
     * changes the caller makes to that list also show up here.
     */
    var skipInitChannelList: java.util.ArrayList<Int>? = builder.getSkipInitChannelList()
    var enableTrace: Boolean = builder.getEnableTrace()
    var openThreadExceptionHandler: Boolean = builder.getOpenThreadExceptionHandler()
    var lightOsFlag: Int? = builder.getLightOsFlag()
    var cmpOptions: CmpInitOptions? = builder.getCmpOptions()

    /**
     * Only settingsId and lazyInitDelayTime from cmpOptions are printed, and both print as null
     * when cmpOptions is null. appVersionName is not printed.
     */
    override fun toString(): String {
        return "InitBaseParams(context=$context, packageName:$packageName systemId=$systemId, channel=$channel" +
                ", appId=$appId, brand=$brand, region=$region, activeTime=$activeTime, enableTrace=$enableTrace" +
                ", actionDelegate=$actionDelegate, logDelegate=$logDelegate, imageDelegate=$imageDelegate" +
                ", webViewOptimizeType=$webViewOptimizeType" +
                ", openThreadExceptionHandler=${openThreadExceptionHandler}, skipInitChannelList=$skipInitChannelList, roundLogo=$roundLogo, topLogo=$topLogo, bottomLogo=$bottomLogo" +
                ", lightOsFlag=$lightOsFlag, cmpSettingId=${cmpOptions?.settingsId}, lazyInitDelayTime=${cmpOptions?.lazyInitDelayTime})"
    }

    /**
     * The unchecked cast `this as T` in each setter matches the real type only when a subclass
     * declares itself as T, for example class B : BaseBuilder<B>.
     */
    open class BaseBuilder<T : BaseBuilder<T>>(private var context: Context) {

        private var systemId: String? = null
        private var channel: String? = null
        private var appId: String? = null
        private var packageName: String? = null
        private var appVersionName: String? = null
        private var brand: String? = null
        private var region: String? = null
        /**
         * This stays 0 unless setActiveTime is given a non-null value.
         */
        private var activeTime: Long = 0
        private var roundLogo: Int? = 0
        private var topLogo: Int? = 0
        private var bottomLogo: Int? = 0
        private var enableTrace: Boolean = false
        private var actionDelegate: IActionDelegate? = null
        private var logDelegate: ILogDelegate? = null
        private var imageDelegate: IImageDelegate? = null
        /**
         * Thread exception handling is on by default and stays on unless it is explicitly turned
         * off.
         */
        private var openThreadExceptionHandler: Boolean = true
        private var skipInitChannelList: ArrayList<Int>? = null
        /**
         * With no call to openWebViewOptimize, the built params carry OPTIMIZE_TYPE_NONE.
         */
        private var webViewOptimizeType: WebViewOptimizeType = WebViewOptimizeType.OPTIMIZE_TYPE_NONE
        private var lightOsFlag: Int? = 0
        private var cmpOptions: CmpInitOptions? = null

        fun getRoundLogo(): Int? = roundLogo
        fun getTopLogo(): Int? = topLogo
        fun getBottomLogo(): Int? = bottomLogo

        fun setSystemId(systemId: String?): T {
            this.systemId = systemId ?: ""
            return this as T
        }

        fun setChannel(channel: String?): T {
            this.channel = channel ?: ""
            return this as T
        }

        fun setAppId(appId: String?): T {
            this.appId = appId ?: ""
            return this as T
        }

        fun setPackageName(packageName: String?): T {
            this.packageName = packageName ?: ""
            return this as T
        }

        fun setAppVersionName(appVersionName: String?): T {
            this.appVersionName = appVersionName ?: ""
            return this as T
        }

        fun setOpenScreenRoundLogo(roundLogo: Int?): T {
            this.roundLogo = roundLogo ?: 0
            return this as T
        }

        fun setOpenScreenTopLogo(topLogo: Int?): T {
            this.topLogo = topLogo ?: 0
            return this as T
        }

        fun setOpenScreenBottomLogo(logo: Int?): T {
            this.bottomLogo = logo ?: 0
            return this as T
        }

        fun setLightOsFlag(lightOsFlag: Int?): T {
            this.lightOsFlag = lightOsFlag ?: 0
            return this as T
        }

        fun setCmpOptions(cmpOptions: CmpInitOptions?): T {
            this.cmpOptions = cmpOptions
            return this as T
        }


        fun setBrand(brand: String?): T {
            this.brand = brand ?: ""
            return this as T
        }

        fun setRegion(region: String?): T {
            this.region = region ?: ""
            return this as T
        }

        /**
         * A null argument resets the value to 0L instead of keeping an earlier value, so
         * setActiveTime(5L) followed by setActiveTime(null) leaves 0.
         */
        fun setActiveTime(activeTime: Long?): T {
            this.activeTime = activeTime ?: 0L
            return this as T
        }


        fun setOpenThreadExceptionHandler(open: Boolean?): T {
            // Only an explicit false disables the handler. Both null and true store true, so
            // setOpenThreadExceptionHandler(null) keeps it on.
            this.openThreadExceptionHandler = open != false
            return this as T
        }

        /**
         * The null default here is the opposite of setOpenThreadExceptionHandler:
         * enableTrace(null) stores false.
         */
        fun enableTrace(enableTrace: Boolean?): T {
            this.enableTrace = enableTrace ?: false
            return this as T
        }

        fun getActiveTime() = activeTime

        fun getSystemId() = systemId
        fun getChannel() = channel
        fun getAppId() = appId
        fun getPackageName() = packageName
        fun getAppVersionName() = appVersionName
        fun getRegion() = region
        fun getBrand() = brand
        fun getContext() = context
        fun getEnableTrace() = enableTrace
        fun getActionDelegate() = actionDelegate
        fun getLogDelegate() = logDelegate
        fun getImageDelegate() = imageDelegate
        fun getWebViewOptimizeType() = webViewOptimizeType
        fun getSkipInitChannelList() = skipInitChannelList
        fun getOpenThreadExceptionHandler() = openThreadExceptionHandler
        fun getLightOsFlag() = lightOsFlag
        fun getCmpOptions() = cmpOptions

        fun setActionDelegate(actionDelegate: IActionDelegate?): T {
            this.actionDelegate = actionDelegate
            return this as T
        }

        fun setLogDelegate(logDelegate: ILogDelegate?): T {
            this.logDelegate = logDelegate
            return this as T
        }

        fun setImageDelegate(imageDelegate: IImageDelegate?): T {
            this.imageDelegate = imageDelegate
            return this as T
        }

        /**
         * The parameter is non-null, so the type can be changed but never cleared. Passing
         * OPTIMIZE_TYPE_NONE restores the default.
         */
        fun openWebViewOptimize(openWebViewOptimize: WebViewOptimizeType): T {
            this.webViewOptimizeType = openWebViewOptimize
            return this as T
        }

        /**
         * The list reference is stored without copying. Because the parameter is non-null, this
         * setter cannot reset the list to null.
         */
        fun setSkipInitChannel(skipInitChannelList: ArrayList<Int>): T {
            this.skipInitChannelList = skipInitChannelList
            return this as T
        }

        /**
         * This returns Unit rather than T, so it cannot sit in the middle of a setter chain. It
         * replaces the Context that later becomes InitBaseParams.context.
         */
        fun setContext(context: Context) {
            this.context = context
        }

        /**
         * This writes the same field as enableTrace but takes a non-null Boolean and returns Unit,
         * so it also ends a chain.
         */
        fun setEnableTrace(enableTrace: Boolean) {
            this.enableTrace = enableTrace
        }

    }

    /**
     * The builder's chosen value is copied into InitBaseParams.webViewOptimizeType, which stays
     * mutable after construction.
     */
    enum class WebViewOptimizeType {
        OPTIMIZE_TYPE_NONE,//默认
        OPTIMIZE_TYPE_ONLY_PROVIDER,
        OPTIMIZE_TYPE_NORMAL,
        OPTIMIZE_TYPE_REFLECT,
    }
}
