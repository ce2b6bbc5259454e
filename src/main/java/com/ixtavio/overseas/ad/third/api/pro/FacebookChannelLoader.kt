/*
 * Connects Meta Audience Network native ads to the SDK's channel loading. channelInit starts the
 * network and reports either success with the elapsed milliseconds or failure with code -1 and the
 * network's message. doRequest accepts native slots only, and the same NativeAd object both runs
 * the request and becomes the wrapped ad. Impressions and clicks reach the wrapper once it exists.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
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

/** Meta Audience Network (channel 2): native ads. */
object FacebookChannelLoader : ThirdBaseChannelLoader(Channel.FACEBOOK.value) {

    private const val tag = "FacebookChannelLoader"

    override fun channelInit(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        val start = System.currentTimeMillis()
        // No app id is set here; a failed init is reported with code -1 and the result's message.
        AudienceNetworkAds.buildInitSettings(ContextHelper.getAppContext()!!)
            .withInitListener { result ->
                if (result.isSuccess) callback.onSuccess(System.currentTimeMillis() - start) else callback.onFailed(-1, result.message)
            }
            .initialize()
    }

    override fun doRequest(
        context: Context, channelReqContext: ChannelReqContext, requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val info = channelReqContext.channelInfo
        // Any non-native style fails as unsupported before a NativeAd is created.
        if (!OvAdStyleUtil.isNativeAd(info)) {
            adRequestCallback.onFailed(unSupport(channelReqContext))
            return
        }
        val ad = NativeAd(context, requestParams.placementId)
        var nativeAd: ThirdNativeAd? = null
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : NativeAdListener {
            override fun onAdLoaded(loaded: Ad) {
                // The headline, body, advertiser and call-to-action are read once at load; the
                // destroy lambda lets the wrapper release the NativeAd.
                nativeAd = ThirdNativeAd(
                    channel, "facebook", info.posType, info.posStyle, ad, ad.adHeadline, ad.adBodyText,
                    ad.advertiserName, ad.adCallToAction, { ad.destroy() }
                )
                adRequestCallback.onSuccess(listOf(nativeAd!!))
            }

            override fun onError(failed: Ad, error: AdError) =
                adRequestCallback.onFailed(loadError(error.errorCode, error.errorMessage))

            // Media download needs no action here.
            override fun onMediaDownloaded(loaded: Ad) {
            }

            // Exposure is reported when the network logs an impression; before the load completes,
            // nativeAd is null and the event is dropped.
            override fun onLoggingImpression(shown: Ad) {
                nativeAd?.onThirdAdExposed()
            }

            override fun onAdClicked(clicked: Ad) {
                nativeAd?.onThirdAdClicked()
            }
        }).build())
    }

    override fun getTag(): String = tag
}
