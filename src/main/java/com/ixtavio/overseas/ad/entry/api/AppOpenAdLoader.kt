/*
 * Loads app-open ads for one placement and hands them to the listener. transformAd takes the first
 * ad of a result list and requires it to be an IAppOpenAd; otherwise it throws VerifyException.
 * notifySuccess then delivers that ad, switching to the main thread only when the request asks for
 * it and the caller is on another thread. The base loader gets only the application context of the
 * given context.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IAppOpenAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

class AppOpenAdLoader(
    context: Context?,
    posId: String?,
    listener: IAppOpenAdListener?
) : BaseAdLoaderPro<IAppOpenAdListener, IAppOpenAd>(context?.applicationContext, posId, listener) {

    private val tag = "AppOpenAdLoader"

    /**
     * Returns false to the base class hook; the base loader decides what this flag changes.
     */
    override fun synchronousPullStrategy() = false

    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.APP_OPEN)
    }

    override fun getTag(): String {
        return tag
    }

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IAppOpenAd) {
        val r = Runnable {
            try {
                listener?.onAppOpenAdLoaded(ad)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "notifySuccess.err:", e, posId)
            }
        }
        // Posts to the main handler only when main-thread delivery is requested and the current
        // thread is not main. In every other case the listener runs inline on the calling thread.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.instance.postRunnable(r)
        } else {
            r.run()
        }
    }

    @Throws(VerifyException::class)
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): IAppOpenAd {
        // Only the first ad is used and later entries are ignored. An empty list fails with the
        // count error rather than the illegal-transform error.
        if (multipleAdList.isEmpty()) throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        val firstAd = multipleAdList.first()
        if (firstAd is IAppOpenAd) {
            return firstAd
        } else {
            throw VerifyException(
                ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                "transformAd.failed.is not IAppOpenAd"
            )
        }
    }

}
