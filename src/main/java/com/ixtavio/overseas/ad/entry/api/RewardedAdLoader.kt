/*
 * Turns a list of loaded candidate ads into a single rewarded ad and delivers it to an
 * IRewardedAdListener, as a BaseAdLoaderPro subclass that matches only the REWARDED placement
 * type. transformAd takes the first candidate and rejects it unless it already implements
 * IRewardedAd. notifySuccess then hands that ad to the listener, either on the calling thread or
 * through the main-thread handler, depending on the request's callback-thread setting.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.IRewardedAdListener
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

/**
 * rewarded ad
 */
public class RewardedAdLoader :
    BaseAdLoaderPro<IRewardedAdListener, IRewardedAd> {

    private val tag = "RewardedAdLoader"

    /**
     * Only the application context is passed up, so the loader never holds an Activity; a null
     * context is passed on as null.
     */
    constructor(context: Context?, posId: String, listener: IRewardedAdListener?) : super(
        context?.applicationContext,
        posId,
        listener
    )

    override fun getTag(): String {
        return tag
    }

    /**
     * A single-element list, so this loader matches REWARDED placements and no others.
     */
    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(ChannelPlacement.PosType.REWARDED)
    }

    /**
     * Listener exceptions are caught and logged, so a failing callback cannot propagate into the
     * code that called notifySuccess.
     */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IRewardedAd) {
        val notifyTask = object : Runnable {
            override fun run() {
                try {
                    listener?.onRewardedAdLoaded(ad)
                } catch (e: Exception) {
                    AdLogUtils.w(tag, "notifySuccess.err:", e)
                }
            }
        }
        // The task is posted only when the main thread was requested and the caller is off it; in
        // every other case, including a main-thread caller, it runs inline and synchronously.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(notifyTask)
        } else {
            notifyTask.run()
        }
    }

    @Throws(VerifyException::class)
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): IRewardedAd {
        // An empty candidate list is a count error, reported as a VerifyException rather than
        // returning nothing.
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }

        // Only the first candidate is used and the rest are ignored; it is not wrapped, so it must
        // already implement IRewardedAd or the transform fails.
        val ad = multipleAdList.first()
        if (ad is IRewardedAd) {
            return ad
        } else {
            throw VerifyException(
                ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                "transformAd.failed.is not IRewardedAd"
            )
        }
    }
}
