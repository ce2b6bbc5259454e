/*
 * Connects AppLovin MAX native ads to the SDK's channel loading. channelInit starts the AppLovin
 * SDK with the channel's app id as its SDK key and reports the elapsed milliseconds. doRequest
 * accepts native slots only, loads through a MaxNativeAdLoader and wraps the result, together with
 * that loader, in a MaxNativeAdAdapter. The request callback gets a one-item list, and later
 * clicks go to the wrapper.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdClicked
import com.ixtavio.overseas.ad.third.interapi.ChannelInitType
import com.ixtavio.overseas.ad.third.interapi.nt.MaxNativeAdAdapter

/** AppLovin MAX (channel 9): native ads, rendered by the template; the app id is the SDK key. */
object AppLovinChannelLoader : ThirdBaseChannelLoader(Channel.APPLOVIN.value) {

    private const val tag = "AppLovinChannelLoader"

    override fun channelInit(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        val start = System.currentTimeMillis()
        val context = ContextHelper.getAppContext()!!
        // Requires an app id; when the resolved app info has none, !! throws NullPointerException
        // before the SDK starts.
        val sdkKey = getChannelAppInfo(channelAppInfo).appId!!
        setChannelAppId(sdkKey)
        AppLovinSdk.getInstance(context).initialize(AppLovinSdkInitializationConfiguration.builder(sdkKey, context).build()) {
            callback.onSuccess(System.currentTimeMillis() - start)
        }
    }

    override fun doRequest(
        context: Context, channelReqContext: ChannelReqContext, requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val info = channelReqContext.channelInfo
        // Any non-native style fails as unsupported before a loader is created.
        if (!OvAdStyleUtil.isNativeAd(info)) {
            adRequestCallback.onFailed(unSupport(channelReqContext))
            return
        }
        val loader = MaxNativeAdLoader(requestParams.placementId, context)
        var nativeAd: MaxNativeAdAdapter? = null
        // Revenue events are tagged with the slot id of this request.
        loader.setRevenueListener(ApplovinAdRevenueListener(requestParams.posId))
        loader.setNativeAdListener(object : MaxNativeAdListener() {
            // The passed view is not used; the adapter keeps the MaxAd and the loader instead.
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                nativeAd = MaxNativeAdAdapter(info.posType, info.posStyle, ad, loader)
                adRequestCallback.onSuccess(listOf(nativeAd!!))
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) =
                adRequestCallback.onFailed(loadError(error.code, error.message))

            // A click before the load completes finds nativeAd null and is dropped.
            override fun onNativeAdClicked(ad: MaxAd) {
                nativeAd?.onThirdAdClicked()
            }
        })
        // Starts the request after both listeners are attached.
        loader.loadAd()
    }

    override fun getTag(): String = tag
}
