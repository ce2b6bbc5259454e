/*
 * Connects the AdMob SDK to the SDK's channel loading. channelInit starts MobileAds and reports
 * how long the start took. doRequest picks the request by slot style: a banner goes through an
 * AdView, native and icon slots go through an AdLoader, and any other style fails at once as
 * unsupported. Each path wraps the loaded ad, hands it to the request callback as a one-item list,
 * and later routes the SDK's impression and click callbacks to that wrapper.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdClicked
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdExposed
import com.ixtavio.overseas.ad.third.interapi.AdMobSdkUtil
import com.ixtavio.overseas.ad.third.interapi.ChannelInitType
import com.ixtavio.overseas.ad.third.interapi.banner.AdMobBannerAd
import com.ixtavio.overseas.ad.third.interapi.nt.ThirdIconAd
import com.ixtavio.overseas.ad.third.interapi.nt.ThirdNativeAd

/** AdMob (channel 1): banners, and native ads for native and icon slots. */
object AdMobChannelLoader : ThirdBaseChannelLoader(Channel.GOOGLE.value) {

    private const val tag = "AdMobChannelLoader"

    override fun channelInit(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        val start = System.currentTimeMillis()
        // The app id is set only when the resolved app info has one; initialization proceeds
        // either way.
        getChannelAppInfo(channelAppInfo).appId?.let { setChannelAppId(it) }
        // The callback gets the elapsed milliseconds; for example, a start at 1000 and completion
        // at 1250 gives 250. The app context must be set, or !! throws NullPointerException.
        MobileAds.initialize(ContextHelper.getAppContext()!!) { callback.onSuccess(System.currentTimeMillis() - start) }
    }

    override fun doRequest(
        context: Context, channelReqContext: ChannelReqContext, requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val info = channelReqContext.channelInfo
        if (OvAdStyleUtil.isBannerAd(info)) {
            // Stays null until the ad loads, so an impression or click reported before that is
            // dropped.
            var bannerAd: AdMobBannerAd? = null
            val adView = AdView(context)
            adView.setAdSize(AdMobSdkUtil.getGlBannerAdSize(context, info, Int.MAX_VALUE, 0))
            adView.adUnitId = requestParams.placementId
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    bannerAd = AdMobBannerAd(adView, info.posType, info.posStyle)
                    adRequestCallback.onSuccess(listOf(bannerAd!!))
                }

                override fun onAdFailedToLoad(error: LoadAdError) = adRequestCallback.onFailed(loadError(error.code, error.message))

                override fun onAdImpression() {
                    bannerAd?.onThirdAdExposed()
                }

                override fun onAdClicked() {
                    bannerAd?.onThirdAdClicked()
                }
            }
            // Called after the listener is attached, so no load callback is missed.
            adView.loadAd(AdRequest.Builder().build())
        } else if (OvAdStyleUtil.isNativeAd(info) || OvAdStyleUtil.isIconAds(info)) {
            var nativeAd: ThirdNativeAd? = null
            AdLoader.Builder(context, requestParams.placementId)
                .forNativeAd { ad ->
                    nativeAd = ThirdNativeAd(
                        channel, "admob", info.posType, info.posStyle, ad, ad.headline, ad.body, ad.advertiser,
                        ad.callToAction, { ad.destroy() }
                    )
                    // An icon slot receives the native ad wrapped in ThirdIconAd, while
                    // impressions and clicks are still reported on the inner ThirdNativeAd.
                    adRequestCallback.onSuccess(listOf(if (OvAdStyleUtil.isIconAds(info)) ThirdIconAd(nativeAd!!) else nativeAd!!))
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) = adRequestCallback.onFailed(loadError(error.code, error.message))

                    override fun onAdImpression() {
                        nativeAd?.onThirdAdExposed()
                    }

                    override fun onAdClicked() {
                        nativeAd?.onThirdAdClicked()
                    }
                })
                .build()
                .loadAd(AdRequest.Builder().build())
        } else {
            // Styles other than banner, native and icon end here without any network request.
            adRequestCallback.onFailed(unSupport(channelReqContext))
        }
    }

    override fun getTag(): String = tag
}
