/*
 * Loads Yandex native ads. channelInit starts MobileAds and reports the time until its completion
 * callback fires. doRequest rejects any non-native slot, then loads one ad through a
 * NativeAdLoader for the placement id. A loaded ad's title, body, sponsored and call-to-action
 * assets go into a ThirdNativeAd, and the ad's click and impression events are routed to that
 * wrapper. A load error becomes the channel's load error with Yandex's code and description.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdClicked
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdExposed
import com.ixtavio.overseas.ad.third.interapi.ChannelInitType
import com.ixtavio.overseas.ad.third.interapi.nt.ThirdNativeAd
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

/** Yandex (channel 12): native ads. */
object YandexChannelLoader : ThirdBaseChannelLoader(Channel.YANDEX.value) {

    private const val tag = "YandexChannelLoader"

    override fun channelInit(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        val start = System.currentTimeMillis()
        // Cost runs until the SDK's completion callback: started at 2000 and completed at 2250
        // gives 250 ms.
        MobileAds.initialize(ContextHelper.getAppContext()!!) { callback.onSuccess(System.currentTimeMillis() - start) }
    }

    override fun doRequest(
        context: Context, channelReqContext: ChannelReqContext, requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val info = channelReqContext.channelInfo
        if (!OvAdStyleUtil.isNativeAd(info)) {
            adRequestCallback.onFailed(unSupport(channelReqContext))
            return
        }
        val loader = NativeAdLoader(context)
        loader.setNativeAdLoadListener(object : NativeAdLoadListener {
            override fun onAdLoaded(ad: NativeAd) {
                val assets = ad.adAssets
                val nativeAd = ThirdNativeAd(
                    channel, "yandex", info.posType, info.posStyle, ad, assets.title, assets.body, assets.sponsored,
                    assets.callToAction
                )
                // The event listener is attached before success is reported, so clicks and
                // impressions reach the wrapper from the moment the ad is handed on.
                ad.setNativeAdEventListener(object : NativeAdEventListener {
                    override fun onAdClicked() = nativeAd.onThirdAdClicked()

                    override fun onImpression() = nativeAd.onThirdAdExposed()
                })
                adRequestCallback.onSuccess(listOf(nativeAd))
            }

            override fun onAdFailedToLoad(error: AdRequestError) =
                adRequestCallback.onFailed(loadError(error.code, error.description))
        })
        // The request is configured with the placement id only; the loader answers through the
        // listener set above.
        loader.loadAd(NativeAdRequestConfiguration.Builder(requestParams.placementId).build())
    }

    override fun getTag(): String = tag
}
