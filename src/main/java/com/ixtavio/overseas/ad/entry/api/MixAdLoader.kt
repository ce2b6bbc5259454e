/*
 * Loads ads for native, banner and interstitial placements at once and returns them as one flat
 * list of IAdData. transformAd unwraps each loaded ad, expanding a list ad into its entries or
 * taking a single ad's raw data. notifySuccess hands the list to the listener, on the main
 * dispatcher when main-thread delivery was requested.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context

import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdsListAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBaseAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Des: 混合广告加载器
 */
class MixAdLoader(
    context: Context?,
    posID: String?,
    listener: IMixAdListListener?)
    : BaseAdLoaderPro<IMixAdListListener, List<IAdData>>(context?.applicationContext , posID , listener) {
    private val tag = "MixAdLoader"

    override fun getPosType() = listOf(ChannelPlacement.PosType.NATIVE , ChannelPlacement.PosType.BANNER , ChannelPlacement.PosType.INTERSTITIAL)

    override fun getTag() = tag

    override fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: List<IAdData>) {
        // THREAD_MAIN always goes through a new coroutine on Dispatchers.Main, so even a caller
        // already on the main thread gets the callback later rather than inline. Other thread
        // types call the listener directly, with no catch around it.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN) {
            CoroutineScope(Dispatchers.Main).launch {
                listener?.onMixAdListLoad(ad)
            }
        } else {
            listener?.onMixAdListLoad(ad)
        }
    }

    override fun transformAd(
        reqContext: ReqContext,
        multipleAdList: List<IMultipleAd>): List<IAdData> {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }

        val adList = ArrayList<IAdData>()
        // The result keeps the input order: one list ad with two entries followed by one single ad
        // yields three items.
        for (ad in multipleAdList) {
            try {
                // MixAdsListAd is tested first, so an object that is also a MixBaseAd takes the
                // list branch.
                when (ad) {
                    is MixAdsListAd -> {
                        for (data in ad.adDataList!!) {
                            adList.add(data!!)
                        }
                    }

                    is MixBaseAd -> {
                        adList.add(ad.rawData as IAdData)
                    }
                    else -> {
                        throw java.lang.RuntimeException("Illegal ad type ,real type is ${ad::class.java.name}")
                    }
                }
            } catch (e : Exception) {
                OverseasAdLoaderLogger.w(tag, e)
                throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD , e.message ?: "Illegal ad type")
            }
        }
        return adList
    }

    override fun allowToLoadMultiAds() = true




}
