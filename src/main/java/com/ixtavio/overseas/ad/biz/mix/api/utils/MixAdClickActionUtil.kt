/*
 * Routes an ad click to the action its data calls for (opening a deep link, launching an installed
 * app, sending the user to an app store, or opening a web page) and reports each outcome as a
 * click event. onMixAdClick picks the action from the ad's typeCode, while onMixStandardAdClick
 * tries a given deep link, then a download URL, then a target URL. At each step the URL goes
 * either to an IMixAdActionTemplateDelegate's executeBrowserWeb, when one is passed, or into
 * Android intents built here. Failures cascade to the next fallback through callbacks, not return
 * values. Launches in openAppByDeepLink, openAppByPkgName, downloadAppByOppoMarket and the
 * default-browser path first go through unlockAndAction, and outcomes go out through
 * reportClickEvent and reportDownload.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IDownloadResultCallback
import com.ixtavio.overseas.ad.api.delegate.AdUrlType
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.ScreenLockUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdTitleAndPkg
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.WebViewOpener
import kotlin.jvm.JvmStatic

/**
 * Holds no fields of its own. Every method receives the context and ad it works on. The only state
 * that outlives a call is what MixAdUtils.putCacheMap stores after a successful package launch or
 * market start.
 */
object MixAdClickActionUtil {

    /**
     * Prefix for every log line written by this object, so one filter catches the whole click
     * flow.
     */
    const val TAG = "OVERSEAS_AD:AD_CLICK:MixClickActionUtil"

    /**
     * Null-tolerant entry point for typeCode-driven clicks. The !! on context, actionArea and
     * adData throws a NullPointerException when any of them is null. The catch below turns that,
     * like any other exception thrown synchronously by the dispatch, into a warning log and an
     * exception report instead of a crash. A null isLockScreenApp counts as false, so no unlock is
     * attempted.
     */
    @JvmStatic
    fun onMixAdClick(context: Context?, actionArea: ActionArea?, adData: IAdEntity?, mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?, isLockScreenApp: Boolean?) {
        try {
            dispatchAdClick(context!!, actionArea!!, adData!!, mixAdActionTemplateDelegate, isLockScreenApp = isLockScreenApp ?: false)
        } catch (e: Exception) {
            // Every value here is read with safe calls because the failure may be the very null
            // that the !! above rejected.
            AdLogUtils.w(
                TAG, """onAdClick ====> 
            posId:${adData?.posId}
            isLockScreenApp:$isLockScreenApp
            ad =${AdTitleAndPkg(adData?.title, adData?.pkg)}
            context:$context
            clickDelegate:$mixAdActionTemplateDelegate
            """, e
            )
            // Reported under ResponseErr.ExpFrom.FROM_MIX_CLICK_EXCEPTION so these failures can be
            // told apart from other exception sources.
            EventReportUtils.reportException(null, "",  ResponseErr.ExpFrom.FROM_MIX_CLICK_EXCEPTION, e)
        }
    }

    /**
     * Forwards to onMixStandardAdClick with the ad's own dplUrl, edlUrl and targetUrl and no
     * extMap. Note that the argument order differs: isLockScreenApp comes before the delegate
     * here, but after the ad in the target.
     */
    @JvmStatic
    @Deprecated(
        message = "", replaceWith = ReplaceWith("onMixStandardAdClick"),
    )
    fun onMixAdClickForRawAd(
        context: Context, actionArea: ActionArea,
        adData: IAdEntity, isLockScreenApp: Boolean, mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?
    ) {
        onMixStandardAdClick(
            context, actionArea, adData,
            isLockScreenApp,
            adData.dplUrl, adData.edlUrl, adData.targetUrl, null, mixAdActionTemplateDelegate
        )
    }

    /**
     * Ignores typeCode except in the log and always runs the chain deep link, then edlUrl, then
     * targetUrl. For example, with a delegate that reports failure for dplUrl and success for a
     * non-empty edlUrl, one EVENT_TYPE_APP_DOWNLOAD/DOWNLOADER click is reported and targetUrl is
     * never used. extMap is passed to every report in the chain.
     */
    @JvmStatic
    fun onMixStandardAdClick(
        context: Context,
        actionArea: ActionArea, adData: IAdEntity, isLockScreenApp: Boolean, dplUrl: String? = null,
        edlUrl: String? = null, targetUrl: String? = null, extMap: MutableMap<String, String>? = null,
        mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate? = null,
    ) {

        // Built once and reused as the prefix of each stage's log, so one click's stages can be
        // read together.
        val newLog = """onMixStandardAdClick ====> 
            posId:${adData.posId}
            ad =${AdTitleAndPkg(adData.title, adData.pkg)}
            typeCode:${adData.typeCode}
            onClickArea:${actionArea.value}
            dplUrl:$dplUrl
            edlUrl:$edlUrl
            targetUrl:$targetUrl
            extMap:$extMap
            clickDelegate:$mixAdActionTemplateDelegate
            """

        // With a delegate, every stage, including the final target URL, goes through that
        // delegate. Without one, openByClickUrls uses intents, the Play Store and the default
        // browser instead.
        if (mixAdActionTemplateDelegate != null) {
            AdLogUtils.d(TAG, "$newLog \n OPEN DEEP_LINK URL BY DELEGATE =====>START")
            // dplUrl goes to the delegate without an emptiness check. Only a failure reported in
            // this callback moves the chain on to edlUrl.
            mixAdActionTemplateDelegate.executeBrowserWeb(dplUrl, AdUrlType.URL_DEEPLINK) { urlType, isSuccess ->
                if (isSuccess) {
                    reportClickEvent(
                        actionArea.value.toString(),
                        EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                        EventEnums.JumpResult.JUMP_SUCCESS,
                        EventEnums.ClickResultType.DEEP_LINK,
                        adData,
                        extMap = extMap
                    )
                } else {
                    // TextUtils.isEmpty treats null and "" alike, so either one skips the download
                    // step and goes straight to the target URL.
                    if (!TextUtils.isEmpty(edlUrl)) {
                        AdLogUtils.d(TAG, "$newLog \n open deeplink fail!\n OPEN EDL URL BY DELEGATE =====>START")
                        // The inner lambda's urlType and isSuccess shadow the outer ones. From
                        // here on, isSuccess refers to the edlUrl attempt only.
                        mixAdActionTemplateDelegate.executeBrowserWeb(edlUrl, AdUrlType.URL_EDLURL) { urlType, isSuccess ->
                            if (isSuccess) {
                                reportClickEvent(
                                    actionArea.value.toString(),
                                    EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                                    EventEnums.JumpResult.JUMP_SUCCESS,
                                    EventEnums.ClickResultType.DOWNLOADER,
                                    adData,
                                    extMap = extMap
                                )
                            } else {
                                // A null targetUrl becomes "", and the delegate is passed again,
                                // so openTargetUrl also opens the page through executeBrowserWeb
                                // with URL_NORMAL.
                                openTargetUrl(context, isLockScreenApp, actionArea.value.toString(), targetUrl ?: "", adData, extMap, mixAdActionTemplateDelegate)
                            }
                        }
                    } else {
                        AdLogUtils.d(
                            TAG,
                            "$newLog \n open deeplink fail and edlUrl is empty!\n OPEN TARGET URL BY DELEGATE =====>START"
                        )
                        // The same target-URL fallback as above, reached without any download
                        // attempt.
                        openTargetUrl(context, isLockScreenApp, actionArea.value.toString(), targetUrl ?: "", adData, extMap, mixAdActionTemplateDelegate)
                    }
                }
            }
            return
        } else {
            // The intent-based version of the same chain; it takes no delegate.
            openByClickUrls(context, isLockScreenApp, actionArea, adData, dplUrl, edlUrl, targetUrl, extMap)
        }
    }

    /**
     * The deep link goes through openAppByDeepLink, which unlocks first and reports its own
     * success. The callback below therefore handles failure only. The Play Store step that follows
     * does not call unlockAndAction, and the final step passes a null delegate, so openTargetUrl
     * uses openUrlByDefaultBrowser.
     */
    private fun openByClickUrls(
        context: Context,
        isLockScreenApp: Boolean,
        onClickArea: ActionArea,
        ad: IAdEntity, dplUrl: String?, edlUrl: String?, targetUrl: String?, extMap: MutableMap<String, String>?
    ) {
        // A null dplUrl becomes "", so the callback still runs and the fallbacks stay reachable.
        openAppByDeepLink(context, isLockScreenApp, dplUrl ?: "", onClickArea.value.toString(), ad, extMap) { isSuccess ->
            if (!isSuccess) {
                // The Play Store intent is built from the edlUrl argument. A failed launch falls
                // back to the target URL.
                if (edlUrl?.isNotEmpty() == true) {
                    // true means only that startActivity returned without throwing. The download
                    // report is then written here, because downloadAppByGooglePlay reports nothing
                    // itself.
                    if (downloadAppByGooglePlay(context, ad, edlUrl)) {
                        reportClickEvent(
                            onClickArea.value.toString(),
                            EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                            EventEnums.JumpResult.JUMP_SUCCESS,
                            EventEnums.ClickResultType.DOWNLOADER,
                            ad,
                            extMap = extMap
                        )
                    } else {
                        openTargetUrl(context, isLockScreenApp, onClickArea.value.toString(), targetUrl ?: "", ad, extMap, null)
                    }
                } else {
                    // 打开targetUrl
                    openTargetUrl(context, isLockScreenApp, onClickArea.value.toString(), targetUrl ?: "", ad, extMap, null)
                }
            }
        }
    }

    /**
     * 根据typeCode分发点击动作
     */
    private fun dispatchAdClick(
        context: Context,
        onClickArea: ActionArea,
        ad: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?,
        isLockScreenApp: Boolean
    ) {
        // Null fields become "" so the when and isEmpty checks below need no null handling. A null
        // typeCode therefore lands in the else branch as unknown.
        val typeCode = ad.typeCode ?: ""
        val pkg = ad.pkg ?: ""
        val dplUrl = ad.dplUrl ?: ""
        val targetUrl = ad.targetUrl ?: ""
        val onelinkUrl = ad.onelinkUrl ?: ""
        val onClickAreaStr = onClickArea.value.toString()
        // storeType and TypeCode.fromValue appear only in this log text. The when below matches
        // the raw typeCode string.
        val logMessage =
            """onAdClick ====> 
            posId:${ad.posId}
            isLockScreenApp:$isLockScreenApp
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            storeType:${ad.storeType}  << [0:NONE / 1:OPPO /2:GP]
            typeCode:$typeCode ${TypeCode.fromValue(typeCode)}
            onClickArea:$onClickAreaStr $onClickArea
            dplUrl:$dplUrl
            targetUrl:$targetUrl
            oneLinkUrl:$onelinkUrl
            context:$context
            clickDelegate:$clickDelegate
            """
        // Log info
        AdLogUtils.d(TAG, logMessage)

        // Matches the exact strings: "1" and "3" open the deep link with a target-URL fallback,
        // "2" opens or downloads the app, "10" opens the onelink URL, and anything else, such as
        // "4" or "", is reported as unknown without opening anything.
        when (typeCode) {
            "1", "3" -> {
                //打开deeplink
                if (!TextUtils.isEmpty(dplUrl)) {
                    // dplUrl is non-empty here. The target URL is used only if this deep link
                    // fails.
                    openDeeplinkUrl(context, isLockScreenApp, onClickAreaStr,dplUrl, ad, clickDelegate)
                } else {
                    // 打开target url
                    openTargetUrl(context, isLockScreenApp, onClickAreaStr, targetUrl, ad, null, clickDelegate)
                }
                return

            }

            "2" -> {
                //根据包名判断是否已安装应用，未安装则去下载
                if (InstallPkgUtil.hasPkgInstalled(pkg)) {
                    // The app is installed by package name, so openApp tries its deep link and
                    // then a launch by package. InstallPkgUtil is given "" when the ad has no pkg.
                    openApp(context, isLockScreenApp, onClickAreaStr, ad, clickDelegate)
                } else {
                    // Not installed: downloadApp chooses the Play Store or the device's market app
                    // by storeType.
                    downloadApp(context, isLockScreenApp, onClickAreaStr, ad, clickDelegate)
                }
                return
            }

            "10" -> {
                // Unlike typeCodes 1 and 3, onelink has no fallback to the target URL. Success or
                // failure is reported as ONE_LINK, and the click ends there.
                if (!TextUtils.isEmpty(onelinkUrl)) {
                    // 使用wv打开oneLinkUrl
                    if (clickDelegate != null) {
                        AdLogUtils.d(TAG, "$logMessage \n OPEN ONE_LINK URL BY DELEGATE =====>")
                        // The callback reports in both cases, with JUMP_ERR_ONE_LINK standing for
                        // a failure reported by the delegate.
                        clickDelegate.executeBrowserWeb(onelinkUrl, AdUrlType.URL_ONELINK) { urlType, isSuccess ->
                            reportClickEvent(
                                onClickAreaStr,
                                EventEnums.EventType.EVENT_TYPE_ONE_LINK,
                                if (isSuccess) EventEnums.JumpResult.JUMP_SUCCESS else EventEnums.JumpResult.JUMP_ERR_ONE_LINK,
                                EventEnums.ClickResultType.ONE_LINK,
                                ad
                            )
                        }
                    } else {
                        // Starts as success and is switched only when WebViewOpener returns
                        // something other than Ret.SUCCESS. msg is not used.
                        var jumpResult = EventEnums.JumpResult.JUMP_SUCCESS
                        // This web view path is not wrapped in unlockAndAction, so it runs even
                        // for lock-screen clicks on a locked screen.
                        WebViewOpener.openUrl(context, onelinkUrl, object : WebViewOpener.Callback {
                            override fun onComplete(ret: WebViewOpener.Ret, msg: String) {
                                if (WebViewOpener.Ret.SUCCESS != ret) {
                                    jumpResult = EventEnums.JumpResult.JUMP_ERR_ONE_LINK
                                }
                                reportClickEvent(
                                    onClickAreaStr, EventEnums.EventType.EVENT_TYPE_ONE_LINK, jumpResult, EventEnums.ClickResultType.ONE_LINK, ad
                                )
                            }
                        })
                    }
                } else {
                    // An empty onelink URL is reported as a failure without any attempt to open
                    // anything.
                    reportClickEvent(
                        onClickAreaStr,
                        EventEnums.EventType.EVENT_TYPE_ONE_LINK,
                        EventEnums.JumpResult.JUMP_ERR_ONE_LINK,
                        EventEnums.ClickResultType.ONE_LINK,
                        ad
                    )
                    AdLogUtils.w(TAG, "$logMessage  open oneLink fail!!! ")
                }
                return
            }

            else -> {
                // Unknown types still produce one click report, EVENT_TYPE_UN_KNOW with
                // JUMP_ERR_UN_KNOW, so the click is counted.
                reportClickEvent(
                    onClickAreaStr,
                    EventEnums.EventType.EVENT_TYPE_UN_KNOW,
                    EventEnums.JumpResult.JUMP_ERR_UN_KNOW,
                    EventEnums.ClickResultType.OTHER,
                    ad
                )
                // The provider builds the message only when AdLogUtils asks for it. getThrowable
                // returns null, so no exception is attached.
                AdLogUtils.delayAsyncLog(object : AdLogUtils.AsyncLogProvider {
                    override fun getLogMessage(): String {
                        return "onAdClick ====> unknown typeCode:${ad.typeCode}, posId:${ad.posId}, onClickArea:$onClickAreaStr, clickDelegate:$clickDelegate"
                    }

                    override fun getThrowable(): Throwable? {
                        return null
                    }
                })
                return
            }
        }
    }

    /**
     * Opens deeplinkUrl and falls back to ad.targetUrl, not to any caller-supplied URL. Success is
     * reported as DEEP_LINK. The log prints ad.dplUrl rather than the parameter. When called from
     * dispatchAdClick the two are the same text.
     */
    private fun openDeeplinkUrl(
        context: Context,
        isLockScreenApp: Boolean,
        onClickArea: String,
        deeplinkUrl: String,
        ad: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val newLog = """openDeeplinkUrl ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            deeplinkUrl:${ad.dplUrl}
            onClickArea:$onClickArea
            context:$context
            clickDelegate:$clickDelegate
            """
        // When a delegate exists, the fallback keeps it, so the target URL also goes through
        // executeBrowserWeb.
        if (clickDelegate != null) {
            AdLogUtils.d(TAG, "$newLog \n OPEN DEEPLINK URL BY DELEGATE =====>")
            clickDelegate.executeBrowserWeb(deeplinkUrl, AdUrlType.URL_DEEPLINK) { _, isSuccess ->
                if (isSuccess) {
                    reportClickEvent(
                        onClickArea,
                        EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                        EventEnums.JumpResult.JUMP_SUCCESS,
                        EventEnums.ClickResultType.DEEP_LINK,
                        ad
                    )
                } else {
                    // A null targetUrl is passed on as "" and left for the delegate to handle.
                    openTargetUrl(context, isLockScreenApp, onClickArea, ad.targetUrl ?: "", ad, null, clickDelegate)
                }
                // Logged after either branch, so this line marks the end of the delegate deep-link
                // attempt.
                AdLogUtils.d(TAG, "$newLog \n OPEN DEEPLINK URL BY DELEGATE =====>  END>>> isSuccess:$isSuccess")
            }
        } else {
            // openAppByDeepLink reports success itself, which is why only the false case is
            // handled here.
            openAppByDeepLink(context, isLockScreenApp, deeplinkUrl, onClickArea, ad, null) { isSuccess ->
                if (!isSuccess) {
                    // With a null delegate, openTargetUrl goes through openUrlByDefaultBrowser,
                    // and its outcome is reported there.
                    openTargetUrl(context, isLockScreenApp, onClickArea, ad.targetUrl ?: "", ad, null, null)
                }
            }
        }
    }

    /**
     * Every outcome is reported as EVENT_TYPE_TARGET_LINK / WEB_URL, with JUMP_SUCCESS or a
     * failure code, and extMap attached. Without a delegate, an empty targetUrl ends in an
     * immediate JUMP_ERR_TARGET_URL from openUrlByDefaultBrowser. With a delegate, the empty
     * string is passed to executeBrowserWeb as is.
     */
    internal fun openTargetUrl(
        context: Context,
        isLockScreenApp: Boolean,
        onClickArea: String,
        targetUrl: String, ad: IAdEntity, extMap: MutableMap<String, String>?,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val newLog = """openTargetUrl ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            targetUrl:$targetUrl
            onClickArea:$onClickArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, newLog)
        if (clickDelegate != null) {
            // The report is made from the delegate's callback. A failure becomes
            // JUMP_ERR_TARGET_URL, and there is no further fallback.
            clickDelegate.executeBrowserWeb(targetUrl, AdUrlType.URL_NORMAL) { urlType, isSuccess ->
                reportClickEvent(
                    onClickArea,
                    EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                    if (isSuccess) EventEnums.JumpResult.JUMP_SUCCESS else EventEnums.JumpResult.JUMP_ERR_TARGET_URL,
                    EventEnums.ClickResultType.WEB_URL,
                    ad,
                    extMap = extMap
                )
                AdLogUtils.d(TAG, "$newLog \n OPEN TARGET URL URL BY DELEGATE =====>  END>>> isSuccess:$isSuccess")
            }
        } else {
            // openUrlByDefaultBrowser only produces a JumpResult. The click is reported here, with
            // the caller's click area and extMap.
            openUrlByDefaultBrowser(context, isLockScreenApp, onClickArea, ad, targetUrl, extMap) { jumpResult ->
                reportClickEvent(
                    onClickArea, EventEnums.EventType.EVENT_TYPE_TARGET_LINK, jumpResult, EventEnums.ClickResultType.WEB_URL, ad, extMap =
                    extMap
                )
            }
        }
    }

    /**
     * Used for installed apps. The deep link is tried first and the package launch second. Only
     * the deep-link success is reported here. The package launch reports its own APP_HOME result,
     * both on success and on failure.
     */
    private fun openApp(
        context: Context,
        isLockScreenApp: Boolean,
        onClickArea: String,
        ad: IAdEntity, clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val dplUrl = ad.dplUrl ?: ""
        val newLog = """openApp ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            dplUrl:$dplUrl
            onClickArea:$onClickArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, newLog)
        //首选deeplink打开,其次pkg名
        if (TextUtils.isEmpty(dplUrl)) {
            // With no deep link, the app is started through its launcher intent, after an unlock
            // when needed.
            AdLogUtils.d(TAG, "$newLog\n dplUrl is empty ,open app by packageName !!")
            openAppByPkgName(context, isLockScreenApp, onClickArea, ad)
        } else {
            if (clickDelegate != null) {
                // The delegate handles the deep link. On success this callback reports DEEP_LINK
                // itself.
                clickDelegate.executeBrowserWeb(dplUrl, AdUrlType.URL_DEEPLINK) { _, isSuccess ->
                    AdLogUtils.d(TAG, "$newLog\n OPEN APP BY DEEPLINK URL URL BY DELEGATE EMD ====> END>>> isSuccess$isSuccess")
                    if (isSuccess) {
                        reportClickEvent(
                            onClickArea,
                            EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                            EventEnums.JumpResult.JUMP_SUCCESS,
                            EventEnums.ClickResultType.DEEP_LINK,
                            ad
                        )
                    } else {
                        // The fallback is intent-based even when a delegate exists, since opening
                        // by package does not go through executeBrowserWeb.
                        openAppByPkgName(context, isLockScreenApp, onClickArea, ad)
                    }
                }
            } else {
                // The same order without a delegate. Here openAppByDeepLink reports the success,
                // so only failure leads to the package launch.
                openAppByDeepLink(context, isLockScreenApp, dplUrl, onClickArea, ad, null) { isSuccess ->
                    if (!isSuccess) {
                        openAppByPkgName(context, isLockScreenApp, onClickArea, ad)
                    }
                }
            }
        }
    }

    /**
     * For apps that are not installed. storeType 2 sends the user to the Play Store after an
     * unlock. Any other value uses the device's market app, whose package comes from
     * CmnUtils.getAppMarketPkgName. On the storeType 2 branch, neither this method nor
     * downloadAppByGooglePlay writes a click report. The Boolean result is only logged.
     */
    private fun downloadApp(context: Context, isLockScreenApp: Boolean, onClickArea: String, ad: IAdEntity, clickDelegate: IMixAdActionTemplateDelegate?) {
        val newLog = """downloadApp ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            onClickArea:$onClickArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, newLog)
        // Only the exact value 2 selects the Play Store. 0, 1 or any other number goes to the
        // market branch.
        if (ad.storeType == 2) {
            unlockAndAction(context, isLockScreenApp) { success ->
                if (success) {
                    // Runs inside the unlock callback, so the store opens only after the screen is
                    // unlocked or found not to need it. The default adUrl, ad.edlUrl, is used.
                    downloadAppByGooglePlay(context, ad)
                } else {
                    AdLogUtils.d(TAG, "downloadApp ====> onClickArea:$onClickArea \n unlock fail!")
                }
            }

        } else {
            //oppo market 去下载
            val pair = MixAdUtils.getEdlUrlAndDlTypeByArea(onClickArea, ad)
            // pair comes from MixAdUtils.getEdlUrlAndDlTypeByArea for this click area: first is
            // the download URL and second is the dlType sent with the reports. The delegate opens
            // the market only when justDelegateExecuteBrowserWeb() returns false. Otherwise the
            // intent path below runs, and it can still use the delegate for the target-URL
            // fallback.
            if (clickDelegate != null && !clickDelegate.justDelegateExecuteBrowserWeb()) {
                // An empty download URL skips the market and goes straight to the target URL
                // through the delegate.
                if (!TextUtils.isEmpty(pair.first)) {
                    AdLogUtils.d(TAG, "$newLog \n DOWNLOAD BY DELEGATE =====>  START>>> ${pair.first}")
                    // Null pkg, placementId, channel and traceId are sent as "". The callback
                    // reports success as a download and failure by trying the target URL.
                    clickDelegate.jumpDownloadDetail(
                        IMixAdActionTemplateDelegate.Detail(pair.first, ad.pkg ?: "", ad.placementId ?: "", ad.channel ?: "", ad.traceId ?: ""),
                        IDownloadResultCallback { isSuccess ->
                            val jumpResult = if (isSuccess) EventEnums.JumpResult.JUMP_SUCCESS else EventEnums.JumpResult.JUMP_ERR_APP
                            // On success, both a download report (isAppStore true) and a
                            // DOWNLOADER click are written, each with pair.second as the dlType.
                            if (isSuccess) {
                                reportDownload(onClickArea, jumpResult, ad, true)
                                reportClickEvent(
                                    onClickArea,
                                    EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                                    jumpResult,
                                    EventEnums.ClickResultType.DOWNLOADER,
                                    ad,
                                    pair.second
                                )
                            } else {
                                // When the market jump fails, the target URL is tried through the
                                // delegate, and its outcome is reported with the same dlType.
                                clickDelegate.executeBrowserWeb(ad.targetUrl, AdUrlType.URL_NORMAL) { urlType, isSuccess ->
                                    AdLogUtils.d(
                                        TAG,
                                        "$newLog  \n DOWNLOAD BY DELEGATE =====>  FAIL >>> download app  by delegate oppo market fail ,open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====>  END>>>  result :$isSuccess"
                                    )
                                    reportClickEvent(
                                        onClickArea,
                                        EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                                        if (isSuccess) EventEnums.JumpResult.JUMP_SUCCESS else EventEnums.JumpResult.JUMP_ERR_TARGET_URL,
                                        EventEnums.ClickResultType.WEB_URL,
                                        ad,
                                        pair.second
                                    )
                                }
                            }
                            // Logged after either branch of this callback, with JUMP_ERR_APP
                            // standing for the market failure.
                            AdLogUtils.d(TAG, "$newLog \n DOWNLOAD BY DELEGATE =====>  END>>>  jumpResult:$jumpResult")
                        }
                    )
                } else {
                    // The edl URL is empty. This report passes no dlType, so reportClickEvent uses
                    // its default, "0".
                    clickDelegate.executeBrowserWeb(ad.targetUrl, AdUrlType.URL_NORMAL) { urlType, isSuccess ->
                        AdLogUtils.d(
                            TAG,
                            "$newLog  \n DOWNLOAD BY DELEGATE =====>  FAIL >>> edlUrl is empty, open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====>  END>>>  result :$isSuccess"
                        )
                        reportClickEvent(
                            onClickArea,
                            EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                            if (isSuccess) EventEnums.JumpResult.JUMP_SUCCESS else EventEnums.JumpResult.JUMP_ERR_TARGET_URL,
                            EventEnums.ClickResultType.WEB_URL,
                            ad
                        )
                    }
                }
            } else {
                // Either no delegate is present or it only handles browser URLs. On failure,
                // downloadAppByOppoMarket may already have reported JUMP_ERR_APP or
                // JUMP_ERR_UNLOCK before calling back false. That report is then followed by the
                // target-URL report from this callback. An empty or disabled market package
                // reports nothing there.
                downloadAppByOppoMarket(
                    context, isLockScreenApp, onClickArea, ad, pair,
                    IDownloadResultCallback { isSuccess ->
                        if (isSuccess) {
                            // The success path writes the same pair of reports as the delegate
                            // path above.
                            val jumpResult = EventEnums.JumpResult.JUMP_SUCCESS
                            reportDownload(onClickArea, jumpResult, ad, true)
                            reportClickEvent(
                                onClickArea,
                                EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                                jumpResult,
                                EventEnums.ClickResultType.DOWNLOADER,
                                ad,
                                pair.second
                            )
                        } else {
                            //没打开成功直接打开targetUrl
                            AdLogUtils.d(TAG, "$newLog download app  by oppo market fail ,open by targetUrl !!")
                            // A delegate can only be present here when
                            // justDelegateExecuteBrowserWeb() is true, so it is used only for the
                            // web fallback.
                            if (clickDelegate != null) {
                                AdLogUtils.d(
                                    TAG,
                                    "$newLog  \n download app  by oppo market fail ,open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====> START >>> "
                                )
                                clickDelegate.executeBrowserWeb(ad.targetUrl, AdUrlType.URL_NORMAL) { urlType, isSuccess ->
                                    AdLogUtils.d(
                                        TAG,
                                        "$newLog  \n download app  by oppo market fail ,open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====>  END>>>  result :$isSuccess"
                                    )
                                    reportClickEvent(
                                        onClickArea,
                                        EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                                        if (isSuccess) EventEnums.JumpResult.JUMP_SUCCESS else EventEnums.JumpResult.JUMP_ERR_TARGET_URL,
                                        EventEnums.ClickResultType.WEB_URL,
                                        ad
                                    )
                                }
                            } else {
                                // A null targetUrl becomes "", which openUrlByDefaultBrowser turns
                                // at once into JUMP_ERR_TARGET_URL.
                                openUrlByDefaultBrowser(context, isLockScreenApp, onClickArea, ad, ad.targetUrl ?: "", null) { jumpResult ->
                                    AdLogUtils.d(TAG, "$newLog  targetUrl:${ad.targetUrl} , resultInfo:$jumpResult")
                                    reportClickEvent(
                                        onClickArea, EventEnums.EventType.EVENT_TYPE_TARGET_LINK, jumpResult, EventEnums.ClickResultType.WEB_URL, ad
                                    )
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent from adUrl, defaulting to ad.edlUrl or "", and pins it to
     * com.android.vending. Any exception from startActivity, including the one thrown when that
     * package cannot handle the intent, is caught and returned as false. The method does not
     * unlock the screen and does not report a click.
     */
    internal fun downloadAppByGooglePlay(context: Context, ad: IAdEntity, adUrl: String = ad.edlUrl ?: ""): Boolean {
        val newLog = """downloadAppByGooglePlay ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            edlUrl:$adUrl
            context:$context
            """
        val result = try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(adUrl))
            intent.setPackage("com.android.vending")
            // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            AdLogUtils.w(TAG, newLog, e)
            false
        }
        AdLogUtils.d(TAG, "$newLog\nresult:$result")

        return result
    }

    /**
     * Aborts with onResult(false) and no click report when the market package name is missing or
     * the app is disabled. Otherwise it unlocks, then starts the market intent.
     * downloadCallback.onResult is called once on every path through this method. On success, the
     * callback is also stored in the cache entry.
     */
    private fun downloadAppByOppoMarket(
        context: Context,
        isLockScreenApp: Boolean,
        onClickArea: String,
        ad: IAdEntity,
        pair: Pair<String, String>,
        downloadCallback: IDownloadResultCallback,
    ) {
        val newLog = """downloadAppByOppoMarket ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            onClickArea:$onClickArea
            context:$context
            """
        // A null package name becomes "", so null and empty are both caught by the check below.
        val marketPkgName = CmnUtils.getAppMarketPkgName(context) ?: ""
        // Both preconditions are checked before any unlock, so a missing or disabled market never
        // prompts the user to unlock.
        if (TextUtils.isEmpty(marketPkgName)) {
            AdLogUtils.w(TAG, "$newLog \nmarket package name is empty !!!")
            downloadCallback.onResult(false)
            return
        }
        //应用是否可用
        if (!PkgMgrTool.isAppEnabled(context, marketPkgName)) {
            AdLogUtils.w(TAG, "$newLog \nmarketPkgName :$marketPkgName is not enable!!!")
            downloadCallback.onResult(false)
            return
        }
        unlockAndAction(context, isLockScreenApp) { success ->
            if (success) {
                // The market intent is built from pair.first and pinned to the resolved market
                // package. pair.second supplies the dlType used in the reports below.
                val uriMarket = Uri.parse(pair.first)
                // Declared outside the try so the intent's lifetime spans the whole block.
                // marketResult stays true unless an exception is caught.
                var intent: Intent?
                var marketResult = true
                try {
                    intent = Intent(Intent.ACTION_VIEW, uriMarket)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // This assignment replaces the flags added two lines up. The new value still
                    // includes FLAG_ACTIVITY_NEW_TASK, and adds CLEAR_TASK from API 11
                    // (HONEYCOMB). The category added above is not a flag and is kept.
                    intent.flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    } else {
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    // Pinning the intent to the market package keeps another app from taking the
                    // download URL.
                    intent.setPackage(marketPkgName)
                    context.startActivity(intent)
                    // The entry holds posId, pkg, click area, the ad and the callback. It is
                    // written only after startActivity returned without throwing.
                    MixAdUtils.putCacheMap(MixAdUtils.Cache(ad.posId, ad.pkg, onClickArea, ad, downloadCallback))
                } catch (e: Exception) {
                    // The failure is reported here as JUMP_ERR_APP with the pair's dlType. The
                    // caller then writes its own report for the target-URL fallback.
                    marketResult = false
                    AdLogUtils.w(TAG, "$newLog", e)
                    reportClickEvent(
                        onClickArea, EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD, EventEnums.JumpResult.JUMP_ERR_APP, EventEnums.ClickResultType.DOWNLOADER, ad,
                        pair.second
                    )
                }
                // Reached after either branch of the try, so success and caught failure both call
                // back exactly once.
                downloadCallback.onResult(marketResult)
            } else {
                AdLogUtils.w(TAG, "$newLog unlock fail! ")
                // An unlock failure is reported as JUMP_ERR_UNLOCK before calling back false. The
                // caller then still tries the target URL.
                reportClickEvent(
                    onClickArea, EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD, EventEnums.JumpResult.JUMP_ERR_UNLOCK, EventEnums.ClickResultType.DOWNLOADER, ad,
                    pair.second
                )
                downloadCallback.onResult(false)
            }
        }
    }

    /**
     * Launches the app by package after an unlock check. Each path writes exactly one APP_HOME
     * report: JUMP_SUCCESS, JUMP_ERR_APP_NULL when no launch intent exists, JUMP_ERR_APP_EXCEPTION
     * when lookup or start throws, or JUMP_ERR_UNLOCK. No other fallback follows a failure.
     */
    internal fun openAppByPkgName(context: Context, isLockScreenApp: Boolean, onClickArea: String, ad: IAdEntity) {
        val newLog = """openAppByPkgName ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            dplUrl:${ad.dplUrl}
            onClickArea:$onClickArea
            context:$context
            """

        unlockAndAction(context, isLockScreenApp) { success ->
            AdLogUtils.d(TAG, "$newLog\n unlockAndAction, callback result$success ")
            if (success) {
                var intent: Intent?
                var resultInfo = EventEnums.JumpResult.JUMP_SUCCESS
                try {
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity or is not installed. That case is handled as JUMP_ERR_APP_NULL
                    // below.
                    intent = context.packageManager.getLaunchIntentForPackage(ad.pkg)
                    if (intent != null) {
                        // setFlags replaces any flags already on the launch intent with NEW_TASK
                        // alone.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        context.startActivity(intent)
                    } else {
                        resultInfo = EventEnums.JumpResult.JUMP_ERR_APP_NULL
                    }
                } catch (e: Exception) {
                    AdLogUtils.w(TAG, "$newLog", e)
                    resultInfo = EventEnums.JumpResult.JUMP_ERR_APP_EXCEPTION
                }
                //写入缓存，回到应用时用来上报
                if (resultInfo == EventEnums.JumpResult.JUMP_SUCCESS) {
                    MixAdUtils.putCacheMap(MixAdUtils.Cache(ad.posId, ad.pkg, onClickArea))
                }
                reportClickEvent(onClickArea, EventEnums.EventType.EVENT_TYPE_APP_HOME, resultInfo, EventEnums.ClickResultType.APP_HOME, ad)
            } else {
                AdLogUtils.w(TAG, "$newLog  unlock fail!")
                reportClickEvent(
                    onClickArea, EventEnums.EventType.EVENT_TYPE_APP_HOME, EventEnums.JumpResult.JUMP_ERR_UNLOCK, EventEnums.ClickResultType.APP_HOME, ad
                )
            }
        }
    }

    /**
     * Opens a deep link after the unlock check and reports DEEP_LINK only on success. Failures
     * call back false without a report, leaving the fallback and its report to the caller.
     * Attempts in order: the VIEW intent as built, then an explicit start of the first activity
     * that matches that intent, then ActionUtils.executeBrowserWeb.
     */
    internal fun openAppByDeepLink(
        context: Context, isLockScreenApp: Boolean, deepLink: String,
        onClickArea: String, ad: IAdEntity, extMap: MutableMap<String, String>?,
        callback: (Boolean) -> Unit
    ) {
        val newLog = """openAppByDeepLink ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            dplUrl:$deepLink
            onClickArea:$onClickArea
            context:$context
            """

        unlockAndAction(context, isLockScreenApp) { success ->
            AdLogUtils.d(TAG, "$newLog\n unlockAndAction, callback result:$success ")
            if (success) {
                // Declared with var because the explicit fallback below replaces it with a new
                // Intent.
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Overwrites the flags added above with a set that includes NEW_TASK, adding
                // CLEAR_TASK from API 11.
                intent.flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                } else {
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                try {
                    context.startActivity(intent)
                    reportClickEvent(
                        onClickArea, EventEnums.EventType.EVENT_TYPE_DEEPLINK, EventEnums.JumpResult.JUMP_SUCCESS, EventEnums.ClickResultType.DEEP_LINK, ad,
                        extMap = extMap
                    )
                    // Called only after the success report, so callers never see true without a
                    // DEEP_LINK report.
                    callback(true)
                } catch (e: Exception) {
                    val packageManager: PackageManager = context.packageManager
                    // Flags 0 means activities are not limited to those declaring
                    // CATEGORY_DEFAULT. The list can therefore hold matches that the plain start
                    // above could not reach.
                    val resInfos = packageManager.queryIntentActivities(intent, 0)
                    if (resInfos.isNotEmpty()) {
                        // Only the first match is tried. Any others in the list are ignored.
                        val info = resInfos[0]
                        if (info.activityInfo != null) {
                            try {
                                // The new intent names the activity's class and carries no data
                                // URI, so the matched activity is started with the launcher
                                // category rather than the deep link.
                                intent = Intent()
                                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                } else {
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                context.startActivity(intent)
                                reportClickEvent(
                                    onClickArea, EventEnums.EventType.EVENT_TYPE_DEEPLINK, EventEnums.JumpResult.JUMP_SUCCESS, EventEnums.ClickResultType.DEEP_LINK, ad,
                                    extMap = extMap
                                )
                                callback(true)
                            } catch (e: Exception) {
                                // Failure of the explicit start ends with false and no report. The
                                // caller's fallback, such as the target URL, then runs.
                                callback(false)
                            }
                        } else {
                            AdLogUtils.w(TAG, "$newLog")
                            AdLogUtils.w(TAG, "$newLog open 4")
                            // The match has no activityInfo, so the last resort is the shared
                            // ActionUtils browser handler. Its isSuccess is passed straight to the
                            // callback.
                            ActionUtils.executeBrowserWeb(deepLink, AdUrlType.URL_DEEPLINK) { _, isSuccess ->
                                if (isSuccess) {
                                    reportClickEvent(
                                        onClickArea, EventEnums.EventType.EVENT_TYPE_DEEPLINK, EventEnums.JumpResult.JUMP_SUCCESS, EventEnums.ClickResultType.DEEP_LINK, ad,
                                        extMap = extMap
                                    )
                                }
                                callback(isSuccess)
                            }
                        }
                    } else {
                        AdLogUtils.w(TAG, "$newLog")
                        AdLogUtils.w(TAG, "$newLog open 4")
                        // The same last resort when no activity matched the deep link at all.
                        ActionUtils.executeBrowserWeb(deepLink, AdUrlType.URL_DEEPLINK) { _, isSuccess ->
                            if (isSuccess) {
                                reportClickEvent(
                                    onClickArea, EventEnums.EventType.EVENT_TYPE_DEEPLINK, EventEnums.JumpResult.JUMP_SUCCESS, EventEnums.ClickResultType.DEEP_LINK, ad,
                                    extMap = extMap
                                )
                            }
                            callback(isSuccess)
                        }
                    }
                }
            } else {
                AdLogUtils.w(TAG, "$newLog unlock fail!")
                // The caller's fallback runs without any unlock-failure report from here.
                callback(false)
            }
        }
    }

    /**
     * Returns a JumpResult through result and writes no report; openTargetUrl and downloadApp
     * report it. An empty url fails at once. An h5Engine equal to
     * OPEN_URL_BY_INTERNAL_WEB_VIEW.value opens in WebViewOpener without unlocking. Any other
     * value unlocks first, then uses an activity that resolves the URL, or useSystemBrowser when
     * none does or the unlock fails.
     */
    @SuppressLint("NewApi")
    private fun openUrlByDefaultBrowser(context: Context, isLockScreenApp: Boolean, clickArea: String, ad: IAdEntity, url: String, extMap: MutableMap<String, String>?, result: (EventEnums.JumpResult) -> Unit) {
        val posId = ad.posId ?: ""
        val internalH5DefaultBrowser = ad.h5Engine
        val typeCode = ad.typeCode ?: ""
        var newLog = """
            openUrlByDefaultBrowser ====> 
            posId:$posId
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:$typeCode
            url:$url
            h5Engine:$internalH5DefaultBrowser
            """
        // The empty check comes first, so neither the web view nor an unlock runs for a missing
        // URL.
        if (TextUtils.isEmpty(url)) {
            AdLogUtils.w(
                TAG, """
                $newLog
                 url is empty!!
                     """

            )
            result(EventEnums.JumpResult.JUMP_ERR_TARGET_URL)
            return
        }

        try {
            // An exact match only. A null h5Engine, or any other value, takes the unlock and
            // intent path.
            if (internalH5DefaultBrowser == H5EngineType.OPEN_URL_BY_INTERNAL_WEB_VIEW.value) {
                // SDK 内部打开 优先
                WebViewOpener.openUrl(context, url, object : WebViewOpener.Callback {
                    override fun onComplete(ret: WebViewOpener.Ret, msg: String) {
                        // Ret.SUCCESS maps to JUMP_SUCCESS, and every other Ret maps to
                        // JUMP_ERR_TARGET_URL.
                        if (ret == WebViewOpener.Ret.SUCCESS) {
                            result(EventEnums.JumpResult.JUMP_SUCCESS)
                        } else {
                            result(EventEnums.JumpResult.JUMP_ERR_TARGET_URL)
                        }
                        AdLogUtils.d(TAG, "openUrlInWebView ====> url:$url, result:$ret  ")
                    }
                })

            } else {
                // 默认先获取解锁，没成功直接 wv 打开
                unlockAndAction(context, isLockScreenApp) { success ->
                    if (success) {
                        // Uri.parse does not validate, so a malformed URL shows up only when
                        // resolution or start fails below.
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        //设置系统默认浏览器打开
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            // Stays null below API 11, which sends those devices to
                            // useSystemBrowser.
                            var list: MutableList<ResolveInfo>? = null
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // MATCH_DEFAULT_ONLY counts only activities that accept
                                // CATEGORY_DEFAULT, the set an implicit start can reach.
                                list = context.packageManager.queryIntentActivities(
                                    browserIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY
                                )
                            }
                            // 如果没有可用的Activity来处理此Intent，则queryIntentActivities()将返回空列表。
                            if (list != null && list.isNotEmpty()) {
                                // At least one activity resolves the URL, so it is started through
                                // ActionUtils.executeBrowserByIntent, whose success flag decides
                                // the result.
                                ActionUtils.executeBrowserByIntent(context, browserIntent, AdUrlType.URL_NORMAL) { urlType, success ->
                                    result(if (success) EventEnums.JumpResult.JUMP_SUCCESS else EventEnums.JumpResult.JUMP_ERR_TARGET_URL)
                                    AdLogUtils.d(TAG, "openUrlByDefaultBrowser ====> onClickArea:$clickArea, result:$urlType，isSuccess:$success")
                                }
                            } else {
                                // 使用SDK 打开
                                useSystemBrowser(context, url, ad) { jumpResultInfo ->
                                    result(jumpResultInfo)
                                    AdLogUtils.d(TAG, "openUrlByDefaultBrowser ====> onClickArea:$clickArea, useSystemBrowser, result:$jumpResultInfo  ")
                                }
                            }
                        } catch (e: Exception) {
                            // An exception here, such as from queryIntentActivities, is mapped to
                            // the same failure code as an empty URL.
                            AdLogUtils.w(TAG, "openUrlByDefaultBrowser ====> onClickArea:$clickArea, url:$url exception!!!  ", e)
                            result(EventEnums.JumpResult.JUMP_ERR_TARGET_URL)
                        }
                    } else {
                        //解锁动作失败时，改为内部打开
                        useSystemBrowser(context, url, ad) { jumpResultInfo ->
                            result(jumpResultInfo)
                            AdLogUtils.d(
                                TAG, "openUrlByDefaultBrowser ====> onClickArea:$clickArea, need unlock but get failure，use SDK to open url:$url, " +
                                        "result:$jumpResultInfo"
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The outer catch covers the branch choice and the calls that start the web view or
            // the unlock.
            AdLogUtils.w(TAG, "$newLog   exception!!!  ", e)
            result(EventEnums.JumpResult.JUMP_ERR_TARGET_URL)
        }
    }

    /**
     * Tries ActionUtils.executeBrowserWeb with URL_NORMAL first. If that reports failure, it
     * starts a plain ACTION_VIEW intent with no package or category. A start that does not throw
     * counts as success. If that throws too, the result depends on typeCode: "1" gives
     * JUMP_ERR_TARGET_URL and any other value, for example "2" or null, gives JUMP_ERR_ONE_LINK.
     */
    internal fun useSystemBrowser(
        context: Context,
        url: String,
        ad: IAdEntity,
        result: (EventEnums.JumpResult) -> Unit
    ) {
        val newLog = """useSystemBrowser ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            url:$url
            context:$context
            """
        ActionUtils.executeBrowserWeb(url, AdUrlType.URL_NORMAL) { urlType, isSuccess ->
            if (!isSuccess) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // setFlags leaves NEW_TASK as the only flag, which allows the start from a
                    // non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    result(EventEnums.JumpResult.JUMP_SUCCESS)
                } catch (e: Exception) {
                    AdLogUtils.w(TAG, "$newLog  ActionUtils.executeBrowserWeb, exception!!!  ", e)
                    val jumpResultInfo = if (ad.typeCode == "1") {
                        EventEnums.JumpResult.JUMP_ERR_TARGET_URL
                    } else {
                        EventEnums.JumpResult.JUMP_ERR_ONE_LINK
                    }
                    result(jumpResultInfo)
                }
            } else {
                result(EventEnums.JumpResult.JUMP_SUCCESS)
            }
            // Logged after either branch with the first handler's isSuccess, not the outcome of
            // the intent fallback.
            AdLogUtils.d(TAG, "$newLog  ActionUtils.executeBrowserWeb, isSuccess:$isSuccess ")
        }
    }

    /**
     * Every flow in this object ends here. Enum values become strings, and a null enum is sent as
     * the string "null" because Kotlin's toString on null returns it. dlType defaults to "0";
     * download flows pass pair.second. Exceptions are logged and never thrown, so a reporting
     * failure cannot break a click flow.
     */
    internal fun reportClickEvent(
        onClickArea: String, eventType: EventEnums.EventType?, jumpResult: EventEnums.JumpResult?,
        clickResultType: EventEnums.ClickResultType?, ad: IAdEntity?,
        dlType: String? = "0", extMap: MutableMap<String, String>? = null
    ) {
        try {
            // The click result type and the jump result go into the monitor event as well as the
            // separate arguments below.
            val monitorTrackEvent = MonitorTrackEvent.Builder()
                .setClickResultType(clickResultType?.value.toString())
                .setJumpRet(jumpResult?.value.toString())
                .build()
            // Uses the application context from ContextHelper rather than any caller context, so
            // reporting does not depend on an Activity that may be finishing.
            MixReportUtils.reportClickArea(
                ContextHelper.getAppContext(),
                onClickArea,
                eventType?.value.toString(),
                jumpResult?.value.toString(),
                monitorTrackEvent,
                ad,
                "",
                dlType,
                extMap
            )
            AdLogUtils.d(
                TAG, """reportClickEvent ====> 
            posId:${ad?.posId}
            ad =${AdTitleAndPkg(ad?.title ?: "", ad?.pkg ?: "")}
            typeCode:${ad?.typeCode}
            onClickArea:$onClickArea
            eventType:$eventType
            jumpResult:$jumpResult
            clickResultType:$clickResultType
            dlType:$dlType
            extMap:$extMap
            """
            )
        } catch (e: Exception) {
            // Caught so that a failed report never interrupts the fallback chain that called it.
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Sends a download outcome alongside the click report. Both callers here pass isAppStore as
     * true and call it only on success. Exceptions are logged and swallowed, as in
     * reportClickEvent.
     */
    internal fun reportDownload(clickArea: String, jumpResult: EventEnums.JumpResult?, ad: IAdEntity?, isAppStore: Boolean) {
        try {
            // A null jumpResult is sent as "null", in the same way as in reportClickEvent.
            MixReportUtils.reportDownload(ContextHelper.getAppContext(), clickArea, jumpResult?.value.toString(), isAppStore, ad)
            AdLogUtils.d(
                TAG, """reportDownload ====> 
            posId:${ad?.posId}
            ad =${AdTitleAndPkg(ad?.title ?: "", ad?.pkg ?: "")}
            typeCode:${ad?.typeCode}
            onClickArea:$clickArea
            isAppStore:$isAppStore
            jumpResult:$jumpResult
            """
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * 解锁后再点击动作
     * @param isLockScreenApp 是否为锁屏流程
     * @param screenUnlockedCallback   回流
     */
    @SuppressLint("NewApi")
    private fun unlockAndAction(context: Context, isLockScreenApp: Boolean, screenUnlockedCallback: (Boolean) -> Unit) {
        // Only isLockScreenApp and screenLock decide the branch. sdkIntCheck appears only in the
        // log text.
        val sdkIntCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
        val screenLock = ScreenLockUtil.isScreenLock(context)
        val newLog = "unlockAndAction ===> context:$context \nisLockScreenApp:$isLockScreenApp " +
                "\nscreenLock:$screenLock \nsdkIntCheck:$sdkIntCheck\n"
        AdLogUtils.i(TAG, newLog)
        // An unlock is requested only when the click comes from the lock-screen flow and the
        // screen is locked. A locked screen from any other flow gets true immediately.
        if (isLockScreenApp && screenLock) {
            ScreenLockUtil.unlockScreen(context, object : ScreenLockUtil.ScreenUnlockedCallback {
                override fun onUnlockCallback(success: Boolean) {
                    // The result of unlockScreen is passed on as is. Callers treat false as a
                    // failed action, and most of them report JUMP_ERR_UNLOCK.
                    screenUnlockedCallback(success)
                    AdLogUtils.i(TAG, "$newLog result：$success ")
                }
            })
        } else {
            AdLogUtils.i(TAG, "$newLog no need unlock ")
            // Called before this method returns, so the caller's action runs synchronously on this
            // path.
            screenUnlockedCallback(true)
        }
    }

}
