/*
 * Loads one ad for a placement that may be filled by any of six position types and reports it
 * through a single listener with one callback per kind. transformAd classifies the first ad of the
 * result list and wraps it in an IHybridAd. Ranking ads become a list of standard ads, and native,
 * banner and float ads become template ads tagged with their parsed type and style. App-open,
 * interstitial and rewarded ads are wrapped as they are. notifySuccess unwraps the same wrappers
 * and calls the matching listener method, on the main thread when requested.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IBannerAd
import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.api.IHybridAdListener
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.IRankingsAd
import com.ixtavio.overseas.ad.api.IRawDataAd
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.biz.mix.api.MixStandardAdHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdHelper

class HybridAdLoader(
    context: Context?,
    posID: String?,
    listener: IHybridAdListener?
) : BaseAdLoaderPro<IHybridAdListener, IHybridAd>(context?.applicationContext, posID, listener) {

    private val tag = "HybridAdLoader"

    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(
            ChannelPlacement.PosType.NATIVE,
            ChannelPlacement.PosType.BANNER,
            ChannelPlacement.PosType.FLOATER,
            ChannelPlacement.PosType.APP_OPEN,
            ChannelPlacement.PosType.INTERSTITIAL,
            ChannelPlacement.PosType.REWARDED,
        )
    }

    override fun getTag(): String {
        return tag
    }

    /** 处理通知回调 */
    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: IHybridAd) {
        val r = Runnable {
            // Each wrapper maps to one listener method; an IHybridAd of any other type matches no
            // branch and no callback is made. Listener exceptions are not caught here, unlike in
            // the single-type loaders, so they reach whoever runs the runnable.
            when (ad) {
                is HybridTemplateAd -> listener?.onTemplateAdLoaded(ad.posType, ad.posStyle, ad.realAd)
                is HybridAppOpenAd -> listener?.onAppOpenAdLoaded(ad.realAd)
                is HybridInterstitialAdAd -> listener?.onInterstitialAdLoaded(ad.realAd)
                is HybridRewardedAd -> listener?.onRewardedAdLoaded(ad.realAd)
                is HybridRankingsAd -> listener?.onStandardAdLoaded(ad.realAd)
            }
        }
        // Same dispatch rule as the other loaders: post to main only for THREAD_MAIN requests made
        // off the main thread, else run inline.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.instance.postRunnable(r)
        } else r.run()
    }

    /** 处理转换 转换失败则抛出异常 */
    @Throws(VerifyException::class)
    override fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): IHybridAd {
        if (multipleAdList.isEmpty()) throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        val firstAd = multipleAdList.first()
        // Order matters. An ad that is both IRawDataAd and IRankingsAd is rejected, and the
        // template branch is tried before app-open, interstitial and rewarded, so an ad
        // implementing several of these takes the first matching branch. Example: for a list of a
        // rankings ad followed by a native ad, only the rankings ad is looked at and the result is
        // a HybridRankingsAd.
        if (firstAd is IRawDataAd) {
            throw VerifyException(ResponseErr.Res.L2.Verify.NOT_SUPPORT_RANK_LIST, "transformAd.failed.not supported rank list ad")
        } else if (firstAd is IRankingsAd) {
            // MixStandardAdHelper turns the rankings ad into the standard ad list that
            // onStandardAdLoaded later receives.
            val standardAdList = MixStandardAdHelper.transform(firstAd)
            return HybridRankingsAd(standardAdList)
        } else if (firstAd is INativeAd || firstAd is IBannerAd || firstAd is IFloatAd) {
            // Uses the app context from ContextHelper, not the loader's. An unknown posType or
            // posStyle, or a null template, throws VerifyException.
            val realAd = TemplateAdHelper.createTemplateAd(ContextHelper.getAppContext(), firstAd)
                ?: throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.template ad is null")
            // The template is built before type and style are parsed, so an unknown type still
            // costs one template build before failing.
            val type = ChannelPlacement.PosType.fromValue(firstAd.posType)
                ?: throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.unknown pos type")
            val style = ChannelPlacement.PosStyle.fromValue(firstAd.posStyle)
                ?: throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.unknown pos style")
            // HybridTemplateAd keeps the parsed enums so notifySuccess can pass them to
            // onTemplateAdLoaded alongside the template.
            return HybridTemplateAd(type, style, realAd)
        } else if (firstAd is IAppOpenAd) {
            return HybridAppOpenAd(firstAd)
        } else if (firstAd is IInterstitialAd) {
            return HybridInterstitialAdAd(firstAd)
        } else if (firstAd is IRewardedAd) {
            return HybridRewardedAd(firstAd)
        } else {
            throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD, "transformAd.failed.is not supported")
        }
    }
}
