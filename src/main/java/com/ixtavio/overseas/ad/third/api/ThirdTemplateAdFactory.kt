/*
 * Implements the third-party ad SDK delegate. It maps integer channel ids to channel loader
 * objects, builds template views for loaded ads, wraps native ads in ThirdNativeAdLayout, and
 * hands SDK initialization and debugger launching to helpers. Loader lookup compares against
 * Channel enum values, while template creation compares against literal channel numbers, so adding
 * a channel means updating both. An unknown channel gets an UnSupportChannelLoader from
 * getChannelLoader but null from createTemplateAd.
 */
package com.ixtavio.overseas.ad.third.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IBannerAd
import com.ixtavio.overseas.ad.api.IIconAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.delegate.IThirdAdSdkDelegate
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.UnSupportChannelLoader
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.pro.AdMobChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.AppLovinChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.FacebookChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.MyTargetChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.YandexChannelLoader
import com.ixtavio.overseas.ad.third.interapi.ThirdIconAdCreator
import com.ixtavio.overseas.ad.third.interapi.ThirdSdkDebuggerLauncher
import com.ixtavio.overseas.ad.third.interapi.ThirdSdkInitializer
import com.ixtavio.overseas.ad.third.interapi.template.AdMobTemplateNativeAd
import com.ixtavio.overseas.ad.third.interapi.template.BannerTemplateAd
import com.ixtavio.overseas.ad.third.interapi.template.FacebookTemplateNativeAd
import com.ixtavio.overseas.ad.third.interapi.template.MaxTemplateNativeAd
import com.ixtavio.overseas.ad.third.interapi.template.NativeTemplateAdChannel12
import com.ixtavio.overseas.ad.third.interapi.template.NativeTemplateAdChannel6
import com.ixtavio.overseas.ad.third.interapi.template.NativeTemplateAdChannel8

object ThirdTemplateAdFactory : IThirdAdSdkDelegate {

    private const val tag = "ThirdTemplateAdFactory"


    /**
     * Channels are tested in a fixed order and the first match wins. Known channels return shared
     * object instances, while each call for an unknown channel creates a new
     * UnSupportChannelLoader carrying that id.
     */
    override fun getChannelLoader(channel: Int): BaseChannelLoaderPro<*, *, *> {

        val loader = if (channel == Channel.GOOGLE.value) {
            AdMobChannelLoader
        } else if (channel == Channel.PANGLE.value) {
            PangleChannelLoader
        } else if (channel == Channel.VUNGLE.value) {
            VungleChannelLoader
        } else if (channel == Channel.FACEBOOK.value) {
            FacebookChannelLoader
        } else if (channel == Channel.MYTARGET.value) {
            MyTargetChannelLoader
        } else if (channel == Channel.APPLOVIN.value) {
            AppLovinChannelLoader
        } else if (channel == Channel.YANDEX.value) {
            YandexChannelLoader
        } else {
            UnSupportChannelLoader(channel)
        }
        OverseasAdLoaderLogger.d(tag, "channel  = $channel loader:$loader")
        return loader
    }

    override fun getThirdNativeAdLayout(
        context: Context?,
        nativeAd: INativeAd
    ): AbsNativeAdLayout {
        // With no context given, the application context is used instead, and the !! throws if
        // ContextHelper has none either.
        val ctx = context ?: ContextHelper.getAppContext()!!
        return ThirdNativeAdLayout(ctx, nativeAd)
    }

    override fun init(initParams: InitParams, channelMap: Map<Int, ChannelAppInfoData>) {
        ThirdSdkInitializer.init(initParams, channelMap)
    }


    /**
     * Returns null for a null context or ad. Native ads on channels 1, 2, 6, 8, 9 and 12 each get
     * their own template class, and any other native channel returns null. Every banner gets
     * BannerTemplateAd whatever its channel, and icon ads are built only for channel 1.
     */
    override fun createTemplateAd(context: Context?, multipleAd: IMultipleAd?): AbstractTemplateAd? {
        if (context == null || multipleAd == null) {
            return null
        }
        // The native check runs first, so an ad that implements both INativeAd and IBannerAd takes
        // the native path. On an unmatched channel it returns null rather than a banner template.
        if (multipleAd is INativeAd) {
            if (multipleAd.channel == 1) {
                return AdMobTemplateNativeAd(context, multipleAd)
            }
            if (multipleAd.channel == 2) {
                return FacebookTemplateNativeAd(context, multipleAd)
            }

            if (multipleAd.channel == 8) {
                return NativeTemplateAdChannel8(context, multipleAd)
            }
            if (multipleAd.channel == 6) {
                return NativeTemplateAdChannel6(context, multipleAd)
            }
            if (multipleAd.channel == 9) {
                return MaxTemplateNativeAd(context, multipleAd)
            }

            if (multipleAd.channel == 12) {
                return NativeTemplateAdChannel12(context, multipleAd)
            }

        } else if (multipleAd is IBannerAd) {
            return BannerTemplateAd(context, multipleAd)
        } else if (multipleAd is IIconAd && multipleAd.channel == 1) {
            // An icon ad on any channel other than 1 matches no branch and ends at null.
            return ThirdIconAdCreator.createIconAd(context, multipleAd)
        }
        return null
    }

    override fun showThirdSdkDebugger(context: Context?, channel: Int) {
        ThirdSdkDebuggerLauncher.showDebugger(context, channel)
    }

}
