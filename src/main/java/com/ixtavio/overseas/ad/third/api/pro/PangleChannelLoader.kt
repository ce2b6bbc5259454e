/*
 * Initializes the Pangle SDK and loads its app-open and interstitial ads for the mediation layer.
 * channelInit puts the app id, an optional round icon and the log switch into a PAGMConfig,
 * records the app id on the base loader, and gives a PangleInitListener the start time and the
 * callback. doRequest sends each request to one of two loaders by ad style, and each loader passes
 * a Pangle load callback built from the request context and the AdRequestCallback. onAdLoadErr and
 * onAdLoadSuccess turn load outcomes into delayed asynchronous log entries.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGMConfig
import com.bytedance.sdk.openadsdk.api.init.PAGMSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.ChannelInitType
import com.ixtavio.overseas.ad.third.interapi.ThirdBaseAd

object PangleChannelLoader : ThirdBaseChannelLoader(Channel.PANGLE.value) {

    private const val tag = "PangleChannelLoader"

    override fun channelInit(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        // Without a request context, the start time handed to the init listener is the moment of
        // this call.
        val initStartTime = channelReqContext?.startTime ?: System.currentTimeMillis()
        // A missing round logo becomes 0, and the icon is set on the config below only when this
        // id resolves to a drawable resource.
        val appIcon: Int = AppManager.getInstance().roundLogo ?: 0
        val canUseRoundIcon: Boolean = AdImageUtils.isDrawableResource(ContextHelper.getAppContext(), appIcon)
        OverseasAdLoaderLogger.d(tag, " pangle sdk. app icon>>$canUseRoundIcon  -->  ${appIcon}")
        // A null app id throws here, before setChannelAppId and PAGMSdk.init run, so this call
        // never reaches the callback.
        val appId = getChannelAppInfo(channelAppInfo).appId!!
        setChannelAppId(appId)
        OverseasAdLoaderLogger.d(getTag(), "PangleChannel init appid = ${appId}")
        val pagmConfig: PAGMConfig = PAGMConfig.Builder()
            .appId(appId)
            .setPackageName(ContextHelper.getAppContext()!!.packageName)
            .debugLog(AdLogUtils.isAdLogOpen()).apply {
                if (canUseRoundIcon) {
                    this.appIcon(appIcon)
                }
            }
            .build()
        PAGMSdk.init(
            ContextHelper.getAppContext()!!, pagmConfig,
            PangleInitListener(initStartTime, callback)
        )
    }

    override fun doRequest(
        context: Context,
        channelReqContext: ChannelReqContext,
        requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        // App-open is tested first, so a channel that matches both styles loads as app-open; any
        // other style fails through the callback instead of throwing.
        when {
            OvAdStyleUtil.isAppOpenAd(channelReqContext.channelInfo) -> loadAppOpenAD(
                context,
                channelReqContext,
                adRequestCallback
            )
            OvAdStyleUtil.isInterstitialAd(channelReqContext.channelInfo) -> loadInterstitialAD(
                context,
                channelReqContext,
                adRequestCallback
            )
            else -> adRequestCallback.onFailed(
                ChannelException(
                    ResponseErr.Show.Pangle.L2.PANGLE_UN_SUPPORT_AD_TYPE
                )
            )
        }
    }

    private fun loadInterstitialAD(
        context: Context, channelReqContext: ChannelReqContext, adRequestCallback: AdRequestCallback
    ) {
        val request = PAGInterstitialRequest(context)
        // A missing placement id is sent to Pangle as an empty string rather than failing locally.
        PAGInterstitialAd.loadAd(
            channelReqContext.channelInfo.placementId ?: "", request,
            PangleInterstitialLoadCallback(channelReqContext, adRequestCallback)
        )
    }

    private fun loadAppOpenAD(
        context: Context,
        channelReqContext: ChannelReqContext,
        adRequestCallback: AdRequestCallback
    ) {
        val request = PAGAppOpenRequest(context)
        PAGAppOpenAd.loadAd(
            channelReqContext.channelInfo.placementId ?: "", request,
            PangleAppOpenLoadCallback(channelReqContext, adRequestCallback)
        )
    }

    /**
     * Only logs the failure through a delayed async log entry; it does not notify any request
     * callback.
     */
    fun onAdLoadErr(channelReqContext: ChannelReqContext, code: Int, message: String) {
        AdLogUtils.delayAsyncLog(PangleAdLoadErrLog(channelReqContext, code, message))
    }

    fun onAdLoadSuccess(channelReqContext: ChannelReqContext, ad: PangleAd, thirdBaseAd: ThirdBaseAd?) {
        //这里收到的是最终出价那一方的信息,需要赋值到对应的ad上
        val pagRevenue: PAGRevenueInfo? = ad.pagRevenueInfo
        // With no revenue info or no winning ECPM the name is empty, and that empty value still
        // overwrites the ad's adnName whenever an ad is given.
        val adnName = pagRevenue?.winEcpm?.adnName.orEmpty()
        thirdBaseAd?.adnName = adnName
        AdLogUtils.delayAsyncLog(PangleAdLoadSuccessLog(channelReqContext, ad, adnName, pagRevenue))
    }

    /**
     * This is a member extension, so it can be called only inside this object or with it in scope;
     * abGroupName comes from getABTest().
     */
    fun PAGAdEcpmInfo.toStr(): String {
        return "{country=$country" +
                ",adUnit=$adUnit" +
                ",adFormat=$adFormat" +
                ",placement=$placement" +
                ",adnName=$adnName" +
                ",biddingType=$biddingType" +
                ",currency=$currency" +
                ",cpm=$cpm" +
                ",precision=$precision" +
                ",segmentId=$segmentID" +
                ",abGroupName=${getABTest()}"
    }

    /**
     * Returns the same tag as the private constant, and this loader's log lines use it.
     */
    override fun getTag(): String {
        return tag
    }
}
