/*
 * Sorts ad placements into kinds such as app-open, banner, icon, floater, interstitial, rewarded,
 * native and rankings. It does this by turning the integer posType and posStyle into PosType and
 * PosStyle enums, sometimes also checking templateId, matSpec or adFormat. Overloads for
 * IAdEntity, IBaseAd and ChannelPosInfoData mostly pull out those fields and pass them to an
 * Int-based version. A null object and a null field are both replaced by 0 before the lookup, so
 * they are classified the same way. The only shared state is two fixed style lists, and many
 * checks write a debug log as a side effect.
 */
package com.ixtavio.overseas.ad.api.utils

import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.Spec
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

object OvAdStyleUtil {

    private const val TAG = "OvAdStyleUtil"

    /**
     * Styles accepted by isNativeAd. VERTICAL_LARGE_2 is included, so any ad that passes
     * isFullScreenAd (NATIVE with VERTICAL_LARGE_2) also passes isNativeAd.
     */
    private val nativeStyle = listOf(
        ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL,
        ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_LARGE,
        ChannelPlacement.PosStyle.ICON,
        ChannelPlacement.PosStyle.VERTICAL_LARGE_2,
    )

    /**
     * Used by isBannerAd for both the NATIVE and the BANNER pos type. The small, middle and large
     * banner checks then narrow the result to one member of this list.
     */
    private val bannerStyle = listOf(
        ChannelPlacement.PosStyle.HORIZONTAL_SMALL,
        ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE,
        ChannelPlacement.PosStyle.HORIZONTAL_LARGE,
    )

    @JvmStatic
    fun isAppOpenAd(adData: IAdEntity?): Boolean {
        // A null entity becomes posType 0 and posStyle 0, so it is classified like raw zeros.
        return isAppOpenAd(adData?.posType ?: 0, adData?.posStyle ?: 0)
    }

    @JvmStatic
    fun isAppOpenAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        return isAppOpenAd(channelPosInfoData?.posType ?: 0, channelPosInfoData?.posStyle ?: 0)
    }

    /**
     * 是否开屏广告
     */
    @JvmStatic
    fun isAppOpenAd(posType: Int?, posStyle: Int?): Boolean {
        // Logs the raw values before the enum lookup. Unlike most of the object-based checks, it
        // logs no id.
        AdLogUtils.d(TAG, "isAppOpenAd posType=$posType, posStyle=$posStyle")
        val posTypeEnum = PosType.fromValue(posType ?: 0)
        val posStyleEnum = PosStyle.fromValue(posStyle ?: 0)
        // Two styles qualify, FULL and VERTICAL_LARGE_1, so every ad that passes
        // isAppOpenAdVerticalLarge also passes this check.
        return posTypeEnum == PosType.APP_OPEN &&
               (posStyleEnum == PosStyle.FULL || posStyleEnum == PosStyle.VERTICAL_LARGE_1)
    }

    /**
     * 是否开屏-大图广告
     */
    @JvmStatic
    fun isAppOpenAdVerticalLarge(posType: Int?, posStyle: Int?): Boolean {
        AdLogUtils.d(TAG, "isAppOpenAdVerticalLarge posType=$posType, posStyle=$posStyle")
        val posTypeEnum = PosType.fromValue(posType ?: 0)
        val posStyleEnum = PosStyle.fromValue(posStyle ?: 0)
        return posTypeEnum == PosType.APP_OPEN && posStyleEnum == PosStyle.VERTICAL_LARGE_1
    }

    @JvmStatic
    fun isSameAdType(ad: IBaseAd, another: IBaseAd): Boolean {
        // Compares the raw integer fields and templateId directly, without enum lookup or logging;
        // all three must match for two ads to count as the same type.
        return ad.posType == another.posType && ad.posStyle == another.posStyle && ad.templateId == another.templateId
    }

    @JvmStatic
    fun isBannerAd(entity: IAdEntity?): Boolean {
        return isBannerAd(entity?.posType ?: 0, entity?.posStyle ?: 0)
    }

    @JvmStatic
    fun isBannerAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        return isBannerAd(channelPosInfoData?.posType ?: 0, channelPosInfoData?.posStyle ?: 0)
    }

    @JvmStatic
    fun isBannerAd(posType: Int?, posStyle: Int?): Boolean {
        val posTypeEnum = PosType.fromValue(posType ?: 0)
        val posStyleEnum = PosStyle.fromValue(posStyle ?: 0)
        // Both branches require a style from bannerStyle. For example, BANNER with
        // HORIZONTAL_MIDDLE gives true, while NATIVE with HORIZONTAL_SMALL gives true here but
        // false in isNativeAd, because nativeStyle only holds the HORIZONTAL_NATIVE_ sizes.
        return (PosType.NATIVE == posTypeEnum && posStyleEnum in bannerStyle) ||
                (posTypeEnum == PosType.BANNER && posStyleEnum in bannerStyle)
    }

    @JvmStatic
    fun isSmallBannerAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        // The style is parsed again and combined with isBannerAd, so the NATIVE-or-BANNER posType
        // rule still applies to each size check.
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        return isBannerAd(channelPosInfoData) && PosStyle.HORIZONTAL_SMALL == posStyle
    }

    @JvmStatic
    fun isMiddleBannerAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        return isBannerAd(channelPosInfoData) && PosStyle.HORIZONTAL_MIDDLE == posStyle
    }

    @JvmStatic
    fun isLargeBannerAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        return isBannerAd(channelPosInfoData) && PosStyle.HORIZONTAL_LARGE == posStyle
    }

    @JvmStatic
    fun isIconAdsAd(adData: IAdEntity?): Boolean {
        // A null adData gives false. A null templateId becomes "", which never equals "2", so such
        // an entity counts only if its posType is ICON_AD.
        return  adData?.let {
            val posType = it.posType
            val posStyle = it.posStyle
            val templateId = it.templateId
            isIconAds(posType, posStyle, templateId ?: "")
        } ?: false
    }

    @JvmStatic
    fun isIconAds(channelPosInfoData: ChannelPosInfoData?): Boolean {
        // Passes the fixed template "1", so the NATIVE branch can never match and only posType
        // ICON_AD makes this true.
        return isIconAds(channelPosInfoData?.posType, channelPosInfoData?.posStyle, "1")
    }

    @JvmStatic
    fun isIconAds(multipleAd: IBaseAd?): Boolean {
        return multipleAd?.let {
            val posType = it.posType
            val posStyle = it.posStyle
            val templateId = it.templateId
            isIconAds(posType, posStyle, templateId)
        } ?: false
    }

    @JvmStatic
    fun isIconAds(posType: Int?, posStyle: Int?, templateId: String): Boolean {
        val posTypeEnum = PosType.fromValue(posType ?: 0)
        // posStyle is not checked here. For example, NATIVE with template "2" is true whatever the
        // style, and ICON_AD is true whatever the template.
        return (posTypeEnum == PosType.NATIVE && templateId == "2") || posTypeEnum == PosType.ICON_AD
    }

    @JvmStatic
    fun isH5Ad(adData: IAdEntity?): Boolean {
        return if (adData != null) {
            // Compares the raw matSpec integer with the integer value of SPEC_WEBVIEW, without
            // converting it to an enum.
            return adData.matSpec == Spec.SPEC_WEBVIEW.value
        } else {
            false
        }
    }

    @JvmStatic
    fun getPosTypeAndStyleName(entity: IAdEntity?): String {
        // The four getPosTypeAndStyleName overloads each build the same type name and style name,
        // joined by one space, for use in log text.
        val type = PosType.fromValue(entity?.posType ?: 0)
        val style = PosStyle.fromValue(entity?.posStyle ?: 0)
        return "$type $style"
    }

    @JvmStatic
    fun getPosTypeAndStyleName(ad: IBaseAd?): String {
        val type = PosType.fromValue(ad?.posType ?: 0)
        val style = PosStyle.fromValue(ad?.posStyle ?: 0)
        return "$type $style"
    }

    @JvmStatic
    fun getPosTypeAndStyleName(infoData: ChannelPosInfoData?): String {
        val type = PosType.fromValue(infoData?.posType ?: 0)
        val style = PosStyle.fromValue(infoData?.posStyle ?: 0)
        return "$type $style"
    }

    @JvmStatic
    fun getPosTypeAndStyleName(posType: Int?, posStyle: Int?): String {
        val type = PosType.fromValue(posType ?: 0)
        val style = PosStyle.fromValue(posStyle ?: 0)
        return "$type $style"
    }

    @JvmStatic
    fun getChannelName(channel: Int?): String {
        // A null channel is looked up as 0. When Channel.fromValue gives null, the literal text
        // "NULL" is returned instead of a name.
        return Channel.fromValue(channel ?: 0)?.name ?: "NULL"
    }

    @JvmStatic
    fun isFloaterAd(entity: IAdEntity?): Boolean {
        val posType = PosType.fromValue(entity?.posType ?: 0)
        val posStyle = PosStyle.fromValue(entity?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isFloaterAd posId=${entity?.posId}, posType=${posType}, posStyle=$posStyle")
        // Both isFloaterAd overloads require FLOATER with ICON. They differ only in logging posId
        // versus placementId.
        return posType == PosType.FLOATER && posStyle == PosStyle.ICON
    }

    @JvmStatic
    fun isFloaterAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posType = PosType.fromValue(channelPosInfoData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isFloaterAd placementId=${channelPosInfoData?.placementId}, posType=${posType}, posStyle=$posStyle")
        return posType == PosType.FLOATER && posStyle == PosStyle.ICON
    }

    /**
     * 是否插屏广告
     */
    @JvmStatic
    fun isInterstitialAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posType = PosType.fromValue(channelPosInfoData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isInterstitialAd placementId=${channelPosInfoData?.placementId}, posType=${posType}, posStyle=$posStyle")
        // An INTERSTITIAL with any style other than FULL is rejected.
        return posType == PosType.INTERSTITIAL && posStyle == PosStyle.FULL
    }

    @JvmStatic
    fun isInterstitialAd(adData: IAdEntity?): Boolean {
        val posType = PosType.fromValue(adData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(adData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isInterstitialAd placementId=${adData?.placementId}, posType=${posType}, posStyle=$posStyle")
        return posType == PosType.INTERSTITIAL && posStyle == PosStyle.FULL
    }

    @JvmStatic
    fun isImageInterstitialAd(adData: IAdEntity?): Boolean {
        // Checked first, before any logging. A null adData makes adFormat null, which never equals
        // FORMAT_NORMAL, so the method returns false at once.
        if (AdFormat.FORMAT_NORMAL != adData?.adFormat) {
            return false
        }
        val posType = PosType.fromValue(adData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(adData?.posStyle ?: 0)
        val matSpec = Spec.fromValue(adData?.matSpec ?: 0)
        AdLogUtils.d(TAG, "isImageInterstitialAd placementId=${adData?.placementId}, posType=${posType}, posStyle=$posStyle, matSpec=$matSpec")
        // Stricter than isInterstitialAd. For example, a FULL interstitial whose matSpec is not
        // SPEC_720X1280_IMAGE passes isInterstitialAd but fails here.
        return posType == PosType.INTERSTITIAL && posStyle == PosStyle.FULL && matSpec == Spec.SPEC_720X1280_IMAGE
    }

    /**
     * 全屏广告
     */
    @JvmStatic
    fun isFullScreenAd(posType: Int?, posStyle: Int?): Boolean {
        AdLogUtils.d(TAG, "isFullScreenAd posType=$posType, posStyle=$posStyle")
        val posTypeEnum = PosType.fromValue(posType ?: 0)
        val posStyleEnum = PosStyle.fromValue(posStyle ?: 0)
        // NATIVE with VERTICAL_LARGE_2 only; the same pair also satisfies isNativeAd.
        return posTypeEnum == PosType.NATIVE && posStyleEnum == PosStyle.VERTICAL_LARGE_2
    }

    @JvmStatic
    fun isRewardAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        val posType = PosType.fromValue(channelPosInfoData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(channelPosInfoData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isRewardAd placementId=${channelPosInfoData?.placementId}, posType=${posType}, posStyle=$posStyle")
        // Both isRewardAd overloads require REWARDED with FULL and log the placementId.
        return posType == PosType.REWARDED && posStyle == PosStyle.FULL
    }

    @JvmStatic
    fun isRewardAd(adData: IAdEntity?): Boolean {
        val posType = PosType.fromValue(adData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(adData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isRewardAd placementId=${adData?.placementId}, posType=${posType}, posStyle=$posStyle")
        return posType == PosType.REWARDED && posStyle == PosStyle.FULL
    }

    @JvmStatic
    fun isNativeAd(entity: IAdEntity?): Boolean {
        return isNativeAd(entity?.posType, entity?.posStyle)
    }

    @JvmStatic
    fun isNativeAd(channelPosInfoData: ChannelPosInfoData?): Boolean {
        return isNativeAd(channelPosInfoData?.posType, channelPosInfoData?.posStyle)
    }

    @JvmStatic
    fun isNativeAd(posType: Int?, posStyle: Int?): Boolean {
        val posTypeEnum = PosType.fromValue(posType ?: 0)
        // The style must be in nativeStyle. RANKINGS is not in that list, so an ad accepted by
        // isRankingsAd is rejected here.
        return posTypeEnum == PosType.NATIVE && PosStyle.fromValue(posStyle ?: 0) in nativeStyle
    }

    @JvmStatic
    fun isRankingsAd(adData: IAdEntity?): Boolean {
        val posType = PosType.fromValue(adData?.posType ?: 0)
        val posStyle = PosStyle.fromValue(adData?.posStyle ?: 0)
        AdLogUtils.d(TAG, "isRankingsAd placementId=${adData?.placementId}, posType=${posType}, posStyle=$posStyle")
        // NATIVE with the RANKINGS style only; any other NATIVE style gives false.
        return posType == PosType.NATIVE && posStyle == PosStyle.RANKINGS
    }

}
