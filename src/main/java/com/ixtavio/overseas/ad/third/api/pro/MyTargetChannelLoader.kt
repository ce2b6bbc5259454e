/*
 * Loads myTarget native ads for the channel loader's load step. channelInit starts the SDK with
 * the app context and reports how long that call took. doRequest rejects any slot that is not
 * native, then builds a NativeAd for the slot. It wraps the loaded banner's texts in a
 * ThirdNativeAd and hands that single ad to the request callback. Click and show events that the
 * SDK sends later are forwarded to the same wrapper.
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
import com.my.target.common.MyTargetManager
import com.my.target.common.models.IAdLoadingError
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.banners.NativePromoBanner

/** myTarget (channel 8): native ads; the placement id is the numeric slot id. */
object MyTargetChannelLoader : ThirdBaseChannelLoader(Channel.MYTARGET.value) {

    private const val tag = "MyTargetChannelLoader"

    override fun channelInit(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // initSdk is called synchronously, so the reported cost is only the time spent inside that
        // call: a start of 1000 and an end of 1012 gives 12 ms.
        val start = System.currentTimeMillis()
        MyTargetManager.initSdk(ContextHelper.getAppContext()!!)
        callback.onSuccess(System.currentTimeMillis() - start)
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
        // The placement id is read as a number: "4521" loads slot 4521, and an id that does not
        // parse as Int becomes 0.
        val ad = NativeAd(requestParams.placementId.toIntOrNull() ?: 0, context)
        // Kept outside the listener so the click and show callbacks can reach the wrapper; events
        // that arrive before onLoad find it null and are dropped.
        var nativeAd: ThirdNativeAd? = null
        ad.setListener(object : NativeAd.NativeAdListener {
            override fun onLoad(banner: NativePromoBanner, loaded: NativeAd) {
                nativeAd = ThirdNativeAd(
                    channel, "mytarget", info.posType, info.posStyle, ad, banner.title, banner.description,
                    banner.advertisingLabel, banner.ctaText, { ad.unregisterView() }
                )
                adRequestCallback.onSuccess(listOf(nativeAd!!))
            }

            override fun onNoAd(error: IAdLoadingError, failed: NativeAd) =
                adRequestCallback.onFailed(loadError(error.code, error.message))

            override fun onClick(clicked: NativeAd) {
                nativeAd?.onThirdAdClicked()
            }

            override fun onShow(shown: NativeAd) {
                nativeAd?.onThirdAdExposed()
            }
        })
        ad.load()
    }

    override fun getTag(): String = tag
}
