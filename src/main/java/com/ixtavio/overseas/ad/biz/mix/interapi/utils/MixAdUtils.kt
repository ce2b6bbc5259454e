/*
 * Gathers helpers for mixed ads: sorting ads and placements by format, position type and style,
 * deciding whether a view's click area may act, rewriting market download URLs with per-area
 * options, and choosing a jump URL. Click handling runs from setOnActionListener through
 * canPerformAction and getActionMethod. A blocked click goes to reportActionClick, which takes its
 * event type from mapEventType. getEdlUrlAndDlTypeByArea picks an area's download options and
 * hands them to buildEdlUrlWithOptions, which reads the download type from the rewritten URL via
 * getDlType. Shared state is one preference entry holding a fixed version string, written by
 * updateMixAdCacheVersion and compared by needUpdateMixAdDiskCache, plus an in-memory map of
 * click-started downloads keyed by package.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import android.content.Context
import android.net.Uri
import android.view.View
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.heytap.ad.show.gateway.overseas.ActionMethod
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.DownloadOptions
import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums.ClickResultType
import com.ixtavio.overseas.ad.api.EventEnums.EventType
import com.ixtavio.overseas.ad.api.EventEnums.JumpResult
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IDownloadResultCallback
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.base.utils.OvAdSPUtil
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MixAdUtils {

    @JvmStatic
    fun isIconAdsAd(adDataObj: IAdData?): Boolean {
        return OvAdStyleUtil.isIconAdsAd(adDataObj)
    }

    private fun mapEventType(adData: IAdEntity?): EventType {
        // A null entity, or any code other than 1, 2, 3 or 10, yields EVENT_TYPE_UN_KNOW.
        return when(adData?.typeCode) {
            "1" -> EventType.EVENT_TYPE_TARGET_LINK
            "2" -> EventType.EVENT_TYPE_OPEN_APP
            "3" -> EventType.EVENT_TYPE_DEEPLINK
            "10" -> EventType.EVENT_TYPE_ONE_LINK
            else -> EventType.EVENT_TYPE_UN_KNOW
        }
    }


    /**
     * 广告位的样式
     *
     * @return 广告位类型
     */
    @Deprecated("")
    fun getLegacyPosCode(posType: Int, posStyle: Int): Int {
        // Native and banner types share one style table, and a style outside it falls through to
        // 0. The other types map by type alone, so INTERSTITIAL gives 13 whatever the style, and
        // an unlisted type also gives 0.
        if (posType == ChannelPlacement.PosType.NATIVE.value || posType == ChannelPlacement.PosType.BANNER.value) {
            if (posStyle == ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL.value) {
                return 1
            }
            if (posStyle == ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_LARGE.value) {
                return 2
            }
            if (posStyle == ChannelPlacement.PosStyle.ICON.value) {
                return 8
            }
            if (posStyle == ChannelPlacement.PosStyle.HORIZONTAL_SMALL.value) {
                return 3
            }
            if (posStyle == ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE.value) {
                return 4
            }
            if (posStyle == ChannelPlacement.PosStyle.HORIZONTAL_LARGE.value) {
                return 5
            }
            if (posStyle == ChannelPlacement.PosStyle.VERTICAL_LARGE_2.value) {
                return 12
            }
        } else if (posType == ChannelPlacement.PosType.INTERSTITIAL.value) {
            return 13
        } else if (posType == ChannelPlacement.PosType.REWARDED.value) {
            return 10
        } else if (posType == ChannelPlacement.PosType.APP_OPEN.value) {
            return 17
        } else if (posType == ChannelPlacement.PosType.FLOATER.value) {
            return 16
        }
        return 0
    }

    fun isNotFullScreenAd(adData: IAdEntity): Boolean {
        // App-open ads, image interstitials and native vertical-large ads count as full screen;
        // everything else, banners included, returns true.
        return !(OvAdStyleUtil.isAppOpenAd(adData) || OvAdStyleUtil.isImageInterstitialAd(adData) || isVerticalLargeNative(
            adData
        ))
    }

    fun isNotFullScreenOrBannerAd(adData: IAdEntity): Boolean {
        // Same test as isNotFullScreenAd, but a banner also returns false.
        return !(OvAdStyleUtil.isAppOpenAd(adData)
                || OvAdStyleUtil.isImageInterstitialAd(adData)
                || isVerticalLargeNative(adData)
                || OvAdStyleUtil.isBannerAd(adData))
    }

    fun isRankListPlacement(mixAdData: IMixAdData?, placementId: String?): Boolean {
        if (mixAdData == null) {
            return false
        }
        // Only the first ad of the placement is checked, so an empty list gives false and a mixed
        // list is decided by its head.
        val posData = mixAdData.getPosData(placementId)
        val adDataList = posData.ads
        val adData = adDataList.firstOrNull()
        return adData != null && ChannelPlacement.PosStyle.RANK_LIST.value == adData.posStyle
    }

    @JvmStatic
    fun isVastVideoAd(adData: IAdEntity): Boolean {
        // admData's type is consulted only for the ad-markup format, so a non-markup ad carrying
        // VAST admData still returns false.
        if (AdFormat.FORMAT_AD_MARKUP != adData.adFormat) {
            return false
        }

        val admData = adData.admData
        return admData != null && AdmType.ADM_VAST_VIDEO.value == admData.type
    }

    @JvmStatic
    fun updateMixAdCacheVersion(context: Context?) {
        if (context != null) {
            // Writes the same key and version string that needUpdateMixAdDiskCache compares
            // against, so that check returns false afterwards; a null context writes nothing.
            val preferences = OvAdSPUtil.getOverseasAdSP(context)!!
            preferences.putAndApply("need_update_mix_ad_disk_cache_version", "2.21.0")
        }
    }

    @JvmStatic
    fun getActionMethod(actionArea: ActionArea, adDataObj: IAdData?): ActionMethod {
        val adElements = adDataObj?.adElements
        // The first element whose area matches wins, and CTA elements are skipped, so the CTA area
        // always ends at the click default. Example: an element (A, NONE) makes area A return
        // NONE, while an area with no element, or a null ad, returns ACTION_METHOD_CLICK.
        val actionMethod = adElements?.find { adElement ->
            // CTA区域只走单一的点击事件处理逻辑，不参与此处的区域事件处理
            adElement.area == actionArea && adElement.area != ActionArea.ACTION_AREA_CTA
        }?.method
        AdLogUtils.d("MixUtils", "getActionMethod...actionArea=$actionArea, actionMethod=$actionMethod")
        return actionMethod ?: ActionMethod.ACTION_METHOD_CLICK
    }

    @JvmStatic
    fun isNotInChannelPosList(posIdInfoData: PosIdInfoData, adData: IAdData): Boolean {
        // 判断广告的posType/posStyle是否不在[posIdInfoData]的渠道列表中
        val channelPosInfoDataList = posIdInfoData.channelPosInfoDataList
        // A missing channel list counts as not containing the ad; an empty list also gives true
        // through none().
        if (channelPosInfoDataList == null) {
            return true
        }
        // Matches only when a single entry has both the same posType and the same posStyle.
        return channelPosInfoDataList.none { channelPosInfoData ->
            channelPosInfoData.posType == adData.posType && channelPosInfoData.posStyle == adData.posStyle
        }
    }

    @JvmStatic
    fun isIconAdsPlacement(mixAdData: IMixAdData?, placementId: String?): Boolean {
        if (mixAdData == null) {
            return false
        }
        val posData = mixAdData.getPosData(placementId)
        // Decided from the placement's own type, style and template, not from its ads.
        return OvAdStyleUtil.isIconAds(posData.posType, posData.posStyle, posData.templateId)
    }

    fun isIconAds(multipleAd: IMultipleAd?): Boolean {
        return OvAdStyleUtil.isIconAds(multipleAd)
    }

    @JvmStatic
    fun getCreativeSizeDp(
        context: Context,
        creativeSize: Int,
        bannerAspectRatioWidth: Int
    ): Int {
        // Sizes 3 and 4 are fixed heights, size 5 scales with the banner width against 300, and
        // any other size gives 0; dip2px turns the dp figure into pixels for this context.
        return when (creativeSize) {
            3 -> WinMgrTool.dip2px(context, 50f)
            4 -> WinMgrTool.dip2px(context, 100f)
            5 -> {
                // A width of zero or Int.MAX_VALUE uses the plain 250. Otherwise integer math
                // applies: width 360 gives 250*360/300 = 300, and width 100 gives 83 with the
                // fraction dropped.
                if (Int.MAX_VALUE == bannerAspectRatioWidth || 0 == bannerAspectRatioWidth) {
                    WinMgrTool.dip2px(context, 250f)
                } else {
                    // 按与300的比例乘以250计算高度
                    WinMgrTool.dip2px(context, 250 * bannerAspectRatioWidth / 300)
                }
            }
            else -> 0
        }
    }

    @JvmStatic
    fun toMixAdData(adDataObj: Any?): IAdData? {
        return try {
            // Returns the object only if it implements IAdData; any other type or null yields
            // null.
            if (adDataObj is IAdData) adDataObj else null
        } catch (e: Exception) {
            AdLogUtils.w("MixUtils", "getMixAdData", e)
            null
        }
    }


    /**
     * 是否Facebook的ADM广告
     */
    @JvmStatic
    fun isFacebookAdmAd(adData: AdData): Boolean {
        // Same two-step check as isVastVideoAd with a different adm type, but it takes the
        // concrete AdData.
        if (AdFormat.FORMAT_AD_MARKUP != adData.adFormat) {
            return false
        }

        val admData = adData.admData
        return admData != null && AdmType.ADM_FACEBOOK.value == admData.type
    }

    @JvmStatic
    fun isVerticalLargeNative(adData: IAdEntity): Boolean {
        // The raw ints go through the enums' fromValue before comparing; only NATIVE with either
        // vertical-large style qualifies.
        val posType = PosType.fromValue(adData.posType)
        val posStyle = PosStyle.fromValue(adData.posStyle)
        return posType == PosType.NATIVE && (posStyle == PosStyle.VERTICAL_LARGE_1 || posStyle == PosStyle.VERTICAL_LARGE_2)
    }


    @JvmStatic
    fun getDownloadUrl(adDataObj: IAdData?): String {
        if (adDataObj == null) {
            return "";
        }
        var dplUrl = adDataObj.dplUrl ?: ""
        var edlUrl = adDataObj.edlUrl ?: ""
        var targetUrl = adDataObj.targetUrl ?: ""

        // For type code 2, the install state of the package decides: installed prefers dplUrl,
        // otherwise edlUrl. Each branch falls back to targetUrl when the preferred URL is empty.
        // Example: code 2, package not installed, empty edlUrl returns targetUrl, or "" if that is
        // missing too.
        if (adDataObj.typeCode == "2") {
            if (InstallPkgUtil.hasPkgInstalled(adDataObj.pkg)) {
                return if (!android.text.TextUtils.isEmpty(dplUrl)) dplUrl else targetUrl
            } else {
                return if (!android.text.TextUtils.isEmpty(edlUrl)) edlUrl else targetUrl
            }
        } else {
            // Other type codes ignore edlUrl and the install state.
            return if (!android.text.TextUtils.isEmpty(dplUrl)) dplUrl else targetUrl
        }
    }

    @JvmStatic
    fun needUpdateMixAdDiskCache(context: Context?): Boolean {
        if (context != null) {
            val preferences = OvAdSPUtil.getOverseasAdSP(context)!!
            // A missing entry reads as the empty default, so a fresh store reports that an update
            // is needed until updateMixAdCacheVersion runs.
            val diskVersion = preferences.getString("need_update_mix_ad_disk_cache_version", "")
            return "2.21.0" != diskVersion
        }
        // A null context never asks for an update.
        return false
    }

    fun setOnActionListener(
        view: View,
        actionArea: ActionArea,
        adData: IAdData?,
        onViewClickListener: View.OnClickListener?,
        animClickListener: View.OnClickListener?,
    ) {
        try {
            view.setTag(actionArea)
            // Evaluated once here and captured by the listener, so a later change to the cloud
            // switch or to the ad's elements does not affect this view until the listener is set
            // again.
            val canPerformAction = canPerformAction(actionArea, adData)
            view.setOnClickListener {
                // Allowed clicks go only to onViewClickListener; blocked clicks still run
                // animClickListener and are reported as a click with no action method.
                if (canPerformAction) {
                    onViewClickListener?.onClick(view)
                } else {
                    animClickListener?.onClick(view)
                    reportActionClick(actionArea, adData)
                }
            }
            AdLogUtils.d("MixUtils", "setOnActionListener...actionArea=$actionArea， canPerformAction=$canPerformAction")
        } catch (e: Exception) {
            // A failure while tagging or attaching is logged and reported instead of thrown to the
            // caller.
            AdLogUtils.w("MixUtils", "setOnActionListener...", e)
            // 上报异常
            EventReportUtils.reportException(null, "", ResponseErr.ExpFrom.FROM_MIX_SET_CLICK_LISTENER_EXCEPTION, e)
        }
    }

    /**
     * 通过 actionArea 获取服务侧下发的下载规则:atd=1/style=2/goback=0
     */
    @JvmStatic
    fun getEdlUrlAndDlTypeByArea(area: String, adData: IAdEntity): Pair<String, String> {
        // Get options
        val options: DownloadOptions? =
            adData.adElements.find { adElement -> adElement.area.value.toString() == area }?.options
        val edlUrl: String? = adData.edlUrl

        // area is compared with each element's area value turned into a string, and the first
        // match wins. With no match, options is null and the URL is kept, used only to derive the
        // download type.
        return buildEdlUrlWithOptions(edlUrl, options)
    }

    /**
     * edlUrl: 标准样式为:...&atd=1&style=2&goback=0
     */
    fun buildEdlUrlWithOptions(edlUrl: String?, options: DownloadOptions?): Pair<String, String> {
        // A null or blank URL returns an empty URL with the not-auto download type, before any
        // parsing.
        if (edlUrl.isNullOrBlank()) {
            AdLogUtils.d("MixUtils", "buildEdlUrlWithOptions: edlUrl isNullOrBlank, return empty url.")
            return Pair("", CmnConstants.DL_TYPE_ATD_FALSE)
        }

        // Replace params with options
        var finalEdlUrl = edlUrl
        if (options != null) {
            try {
                val uri = Uri.parse(edlUrl)
                val builder = uri.buildUpon()
                // The query is cleared and rebuilt, which drops the three option keys in any
                // letter case. The server values are then appended once at the end, while other
                // parameters keep their order.
                builder.clearQuery()

                val removeList = setOf(CmnConstants.DL_OPTIONS_ATD, CmnConstants.DL_OPTIONS_STYLE, CmnConstants.DL_OPTIONS_GOBACK)
                (uri.queryParameterNames ?: emptySet()).forEach { key ->
                    if (!removeList.any { k -> k.equals(key, true) }) {
                        // getQueryParameter returns only a name's first value, decoded, and
                        // appendQueryParameter re-encodes it, so a=1&a=2 comes out as a=1.
                        val value = uri.getQueryParameter(key)
                        builder.appendQueryParameter(key, value)
                    }
                }
                builder.appendQueryParameter(CmnConstants.DL_OPTIONS_ATD, options.atd.toString())
                builder.appendQueryParameter(CmnConstants.DL_OPTIONS_STYLE, options.style.toString())
                builder.appendQueryParameter(CmnConstants.DL_OPTIONS_GOBACK, options.goback.toString())
                finalEdlUrl = builder.build().toString()
            } catch (e: Exception) {
                AdLogUtils.w("MixUtils", "buildEdlUrlWithOptions: cast exception, use original edlUrl.", e)
                // On a parse or build failure the original URL is kept, and the download type is
                // still read from it.
                finalEdlUrl = edlUrl
            }
        }

        // Gen dlType
        val dlType = getDlType(finalEdlUrl)

        AdLogUtils.d(
            "MixUtils",
            "buildEdlUrlWithOptions ==> options:$options, " +
                    "\noriginal edlUrl:$edlUrl, " +
                    "\nfinal edlUrl:$finalEdlUrl, " +
                    "\ndlType:$dlType"
        )
        // The type is read from the final URL, so with options it follows options.atd; without
        // options it follows whatever the original URL carries.
        return Pair(finalEdlUrl, dlType)
    }

    private fun getDlType(edlUrl: String?): String {
        // Only a value equal to true, ignoring case, gives DL_TYPE_ATD_TRUE. A missing key, any
        // other value, a blank URL or a parse failure keeps the false type, and the key lookup
        // itself is case-sensitive.
        var dlType: String = CmnConstants.DL_TYPE_ATD_FALSE
        if (!edlUrl.isNullOrBlank()) {
            try {
                val uri = Uri.parse(edlUrl)
                val atdKey = uri.getQueryParameter(CmnConstants.DL_OPTIONS_ATD)
                if ("true".equals(atdKey, true)) {
                    dlType = CmnConstants.DL_TYPE_ATD_TRUE
                }
            } catch (e: Exception) {
                AdLogUtils.w("MixUtils", "getDlType: cast exception, return default value.", e)
            }
        }
        return dlType
    }

    @JvmStatic
    fun canPerformAction(actionArea: ActionArea, adDataObj: IAdData?): Boolean {
        // When the cloud switch is on, every area may act. Otherwise only an area whose method is
        // ACTION_METHOD_NONE is blocked, and since missing data defaults to CLICK, a null ad can
        // act.
        val ignoreClickActionControl = CloudJsonConfigUtil.ignoreClickActionControl
        var canPerformClick = true
        if (!ignoreClickActionControl) {
            canPerformClick = getActionMethod(actionArea, adDataObj) != ActionMethod.ACTION_METHOD_NONE
        }
        AdLogUtils.d(
            "MixUtils", "canPerformAction...\nignoreClickActionControl=$ignoreClickActionControl, " +
                    "\nactionArea=$actionArea, \nresult=$canPerformClick"
        )
        return canPerformClick
    }

    @JvmStatic
    fun reportActionClick(actionArea: ActionArea, adData: IAdEntity?) {
        // A null entity still reports, with the unknown event type.
        val eventType = mapEventType(adData).value.toString()
        // Result and click-result type are fixed to the action-method-none codes, which match a
        // blocked click from setOnActionListener.
        val result = JumpResult.JUMP_ERR_ACTION_METHOD_NONE.value.toString()
        val clickResultType = ClickResultType.ACTION_METHOD_NONE.value.toString()
        val extra = MonitorTrackEvent.Builder().setClickResultType(clickResultType).setJumpRet(result).build()
        // Uses the application context, so no view or activity is needed.
        MixReportUtils.reportClickArea(
            ContextHelper.getAppContext(), actionArea.value.toString(), eventType, result,
            extra, adData, "", "0", null
        )
    }

    /** A market download started by a click: its slot, package, click area, ad and result callback. */
    class Cache(
        val posId: String, val pkg: String, val clickArea: String,
        val ad: IAdEntity? = null, val downloadCallback: IDownloadResultCallback? = null
    )

    /**
     * Keyed by package name; ConcurrentHashMap lets callers on different threads write without
     * their own locking.
     */
    private val cacheMap = java.util.concurrent.ConcurrentHashMap<String, Cache>()

    /** Keeps the click's download by package, replacing an earlier one of the same package. */
    @JvmStatic
    fun putCacheMap(cache: Cache) {
        cacheMap[cache.pkg] = cache
    }
}
