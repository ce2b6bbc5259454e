/*
 * Loads interstitial ads for one placement id by filling in the hooks of BaseAdLoaderPro. It asks
 * only for INTERSTITIAL placements and turns the loaded ads into a single IInterstitialAd. It then
 * hands that ad to the listener on the thread the request asked for.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

/**
 * Des: Interstitial加载器
 */
class InterstitialAdLoader(
    context: Context?,
    posId: String?,
    listener: IInterstitialAdListener?
) : BaseAdLoaderPro<IInterstitialAdListener, IInterstitialAd>(
    context?.applicationContext,
    posId,
    listener
) {
    private val tag = "InterstitialAdLoader"

    override fun getPosType() = listOf(ChannelPlacement.PosType.INTERSTITIAL)

    override fun getTag() = tag

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IInterstitialAd) {
        // Listener errors are caught and logged here, so a failing callback does not throw back
        // into the caller of notifySuccess.
        val runnable = Runnable {
            try {
                listener?.onInterstitialAdLoaded(ad)
            } catch (e: Exception) {
                AdLogUtils.w(tag, "notifySuccess.err:", e)
            }
        }

        // Posts to the main handler only when main-thread delivery was requested and the caller is
        // off the main thread. For example, THREAD_MAIN on a worker thread is posted. THREAD_MAIN
        // already on the main thread, or any other thread type, runs inline at once.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.instance.postRunnable(runnable)
        } else {
            runnable.run()
        }
    }

    override fun transformAd(
        reqContext: ReqContext,
        multipleAdList: List<IMultipleAd>) : IInterstitialAd {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        // Only the first ad is used; for a list of three, the other two are ignored.
        val ad = multipleAdList[0]
        if (ad !is IInterstitialAd) {
            throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD , "transformAd.failed.is not IInterstitialAd")
        }
        return ad
    }

}
