/*
 * Helpers around the Google Mobile Ads SDK: opening its ad inspector with a toast on error,
 * narrowing an object to NativeAd, recognizing its ad activity, and choosing banner sizes.
 * getGlBannerAdSize picks a scaled medium rectangle, the deprecated style-based size or an inline
 * adaptive size. Both adaptive paths share BannerWidthCache.maxWidth, which is filled from the
 * display width whenever it is zero.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.content.Context
import android.widget.Toast

import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdMobSdkUtil {

    @JvmStatic
    fun openAdInspector(context: Context?) {
        // A null context throws before the inspector opens; the lambda runs on an inspector error
        // and tolerates a null error object.
        MobileAds.openAdInspector(context!!) { inspectorError ->
            AdLogUtils.e("AdMobSdkUtil",  "debugThirdSdk ====> debug adMob err,AdInspectorError:${inspectorError}")
            val errCode = inspectorError?.code
            val errMsg = inspectorError?.message
            val ext = "code:${errCode},errMsg:${errMsg}"
            showDebugToast(ext)
        }
    }

    @Suppress("KotlinConstantConditions")
    @JvmStatic
    fun asNativeAd(pagAdObj: Any?): NativeAd? {
        try {
            if (pagAdObj is NativeAd) {
                return pagAdObj
            }
        } catch (e: Exception) {
            AdLogUtils.e("AdMobSdkUtil", e)
        }
        return null
    }

    @Deprecated("")
    fun getBannerSize(
        context: Context,
        channelInfo: ChannelPosInfoData,
        containerWidth: Int
    ): AdSize {
        // containerWidth is not read here. Styles other than the three horizontal ones get an
        // anchored adaptive size requested with width 0, which the clamp turns into the cached
        // maximum.
        return when (ChannelPlacement.PosStyle.fromValue(channelInfo.posStyle)) {
            ChannelPlacement.PosStyle.HORIZONTAL_SMALL -> AdSize.BANNER//50
            ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE -> AdSize.LARGE_BANNER//100
            ChannelPlacement.PosStyle.HORIZONTAL_LARGE -> AdSize.MEDIUM_RECTANGLE//250
            else -> getAnchoredAdaptiveBannerSize(context, 0)
        }
    }

    @Deprecated("")
    private fun getAnchoredAdaptiveBannerSize(context: Context, adContainerWidth: Int): AdSize {
        if (BannerWidthCache.maxWidth == 0) {
            val displayMetrics = context.resources.displayMetrics
            // Screen width in dp minus 32: for example, 1080 px at density 2.75 gives 392, so the
            // cached maximum is 360.
            BannerWidthCache.maxWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt() - 16 * 2
        }
        var tempWidth = adContainerWidth
        // Widths under 200 or above the cached maximum are replaced by the maximum, so a width of
        // 0 always becomes the maximum.
        if (adContainerWidth < 200 || adContainerWidth > BannerWidthCache.maxWidth) {
            tempWidth = BannerWidthCache.maxWidth
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, tempWidth)
    }

    fun getGlBannerAdSize(context: Context, channelInfo: ChannelPosInfoData, adContainerWidth: Int, mediumRectangleWidth: Int): AdSize {
        AdLogUtils.d("AdMobSdkUtil", "getGlBannerAdSize adContainerWidth = $adContainerWidth  mediumRectangleWidth = $mediumRectangleWidth")
        // A value of Int.MAX_VALUE or 0 means there is no medium rectangle width. In that case a
        // container width of Int.MAX_VALUE selects the style-based sizes, and any other width
        // selects the inline adaptive sizes.
        if (mediumRectangleWidth == Int.MAX_VALUE || mediumRectangleWidth == 0) {
            return if (adContainerWidth == Int.MAX_VALUE) {
                getBannerSize(context, channelInfo, adContainerWidth)
            } else {
                getInlineAdaptiveBannerSize(context, channelInfo, adContainerWidth)
            }
        } else {
            // Integer division truncates: a width of 320 gives a height of 266.
            val mediumRectangleHeight = (mediumRectangleWidth * 250) / 300 // 按照 300X250 的比例缩放
            return AdSize(mediumRectangleWidth, mediumRectangleHeight)
        }
    }

    private fun getInlineAdaptiveBannerSize(
        context: Context,
        channelInfo: ChannelPosInfoData,
        adContainerWidth: Int
    ): AdSize {
        if (BannerWidthCache.maxWidth == 0) {
            val displayMetrics = context.resources.displayMetrics
            BannerWidthCache.maxWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt() - 16 * 2
        }
        var tempWidth = adContainerWidth
        // Same clamp as the anchored path: a 150 dp container on that 360 dp screen is widened to
        // 360.
        if (adContainerWidth < 200 || adContainerWidth > BannerWidthCache.maxWidth) {
            tempWidth = BannerWidthCache.maxWidth
            AdLogUtils.d("AdMobSdkUtil", "getGlAdaptiveBannerAdSize adContainerWidth = $tempWidth")
        }
        // The horizontal styles cap the inline height at 50, 100 or 250; other styles use the
        // orientation-based inline size.
        return when (ChannelPlacement.PosStyle.fromValue(channelInfo.posStyle)) {
            ChannelPlacement.PosStyle.HORIZONTAL_SMALL -> AdSize.getInlineAdaptiveBannerAdSize(tempWidth,50)
            ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE -> AdSize.getInlineAdaptiveBannerAdSize(tempWidth, 100)
            ChannelPlacement.PosStyle.HORIZONTAL_LARGE -> AdSize.getInlineAdaptiveBannerAdSize(tempWidth,250)
            else -> AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context,tempWidth)
        }
    }

    @JvmStatic
    fun isAdMobActivity(activity: Any?): Boolean {
        // True only for the Google SDK's own ad activity; null gives false.
        return  activity is AdActivity
    }

    private fun showDebugToast(msg: String) {
        // Each call starts a new main-thread coroutine on a fresh scope; a null app context or a
        // toast failure is caught and logged.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                Toast.makeText(ContextHelper.getAppContext()!!, "mediation debug:: $msg", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                AdLogUtils.e("AdMobSdkUtil", e)
            }
        }
    }

}
