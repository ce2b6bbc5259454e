/*
 * Converts a list of loaded candidate ads into template ads for native, banner or icon-ad
 * placements and delivers them, paired with a TemplateAdType, to an ITemplateAdsListListener.
 * transformAd reads candidates from the front of the list. It collects consecutive icon ads and
 * stops after the first non-icon ad, then hands the unused candidates to the memory ad pool. Ads
 * from the ADSERVER channel are built by MixTemplateAdFactory and all others by ThirdSdkDelegate.
 * When the built list mixes ADSERVER with another channel, the install button of every ad is
 * closed before the list is returned. notifySuccess delivers the pair, either inline or posted to
 * the main thread.
 */
package com.ixtavio.overseas.ad.entry.api

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.template.ITemplateAdsListListener
import com.ixtavio.overseas.ad.api.template.TemplateAdType
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.MixTemplateAdFactory
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixIconAdUtil
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.BaseAdLoaderPro
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdHelper

/**
 * template ad list
 */
public class TemplateAdsListLoader :
    BaseAdLoaderPro<ITemplateAdsListListener,
            Pair<List<ITemplateAd>, TemplateAdType>> {

    private val tag = "TemplateAdsListLoader"

    constructor(context: Context?, posId: String, listener: ITemplateAdsListListener) : super(
        context?.applicationContext,
        posId,
        listener
    )

    override fun getTag(): String {
        return tag
    }

    /**
     * ICON_AD is included in addition to native and banner, because this loader can return several
     * icon ads at once.
     */
    override fun getPosType(): List<ChannelPlacement.PosType> {
        return listOf(
            ChannelPlacement.PosType.NATIVE,
            ChannelPlacement.PosType.BANNER,
            ChannelPlacement.PosType.ICON_AD
        )
    }

    /**
     * The pair is split into two listener arguments: the list of ads and the type that describes
     * the whole list.
     */
    override fun notifySuccess(
        reqAdParams: ReqNativeAdParams,
        ad: Pair<List<ITemplateAd>, TemplateAdType>
    ) {
        val notifyTask = object : Runnable {
            override fun run() {
                try {
                    // A listener exception is logged and not rethrown.
                    listener?.onTemplateAdLoaded(ad.first, ad.second)
                } catch (e: Exception) {
                    AdLogUtils.w(tag, "notifySuccess.err:", e)
                }
            }
        }
        // The task is posted only when the main thread is requested and the caller is on another
        // thread; otherwise it runs inline.
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN && !CheckUtils.isOnMainThread()) {
            MainHandlerManager.getInstance().postRunnable(notifyTask)
        } else {
            notifyTask.run()
        }
    }

    /**
     *  if icon ads found, return icon iads else return one ad.
     */
    @Throws(VerifyException::class)
    override fun transformAd(
        reqContext: ReqContext,
        multipleAdList: List<IMultipleAd>
    ): Pair<List<ITemplateAd>, TemplateAdType> {
        if (multipleAdList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.L2.Verify.ERROR_WHEN_TRANSFORM_AD_BY_CNT)
        }
        val adList = arrayListOf<ITemplateAd>()
        // The type starts as single and is changed to icon ads as soon as any icon ad is read; it
        // is never changed back.
        var adType = TemplateAdType.TEMPLATE_TYPE_SINGLE
        // The loop works on a mutable copy, so removing candidates does not change the caller's
        // list.
        val sortedList = multipleAdList.toMutableList()

        // Example: for [iconA, iconB, nativeC, iconD], iconA and iconB are added, nativeC is added
        // and ends the loop, the type is icon ads, and iconD is left over for the pool. If a
        // non-icon ad comes first, only that ad is returned and the type stays single.
        while (sortedList.isNotEmpty()) {
            val ad = sortedList.removeAt(0)
            // One unsupported posType fails the whole transform, even if earlier ads were already
            // built; those built ads are discarded.
            if (TemplateAdHelper.isUnsupportedPosType(ad.posType)) {
                throw VerifyException(
                    ResponseErr.Res.L2.Verify.ERROR_POS_TYPE,
                    "error posType: ${ad.posType}",
                    ad.posType,
                    ""
                )
            }
            // isIconAds returns a Boolean, and that value controls both the list type and whether
            // the loop continues.
            val adStyleType = OvAdStyleUtil.isIconAds(ad)
            if (adStyleType) {
                adType = TemplateAdType.TEMPLATE_TYPE_ICON_ADS
            }
            val adTemplate: ITemplateAd
            // For ADSERVER ads, context!! throws if the loader was built with a null context. An
            // icon ad is built from its rawData cast to IAdData, and a cast failure throws.
            if (ad.channel == Channel.ADSERVER.value) {
                if (adStyleType) {
                    // icon ads are built from the wrapped ad data
                    adTemplate = MixTemplateAdFactory.createTemplateAd(context!!, ad.rawData as IAdData)
                } else {
                    adTemplate = MixTemplateAdFactory.createTemplateAd(context!!, ad)
                }
            } else {
                // For any other channel, a null result from ThirdSdkDelegate becomes a
                // VerifyException that records the class, channel, posType and posStyle of the
                // candidate.
                adTemplate = ThirdSdkDelegate.createTemplateAd(context, ad)
                    ?: throw VerifyException(
                        ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD,
                        "createTemplateAd failed for ${ad.javaClass.simpleName}, " +
                                "channel:${ad.channel}, posType:${ad.posType}, posStyle:${ad.posStyle}"
                    )
            }
            adList.add(adTemplate)
            if (!adStyleType) {
                // only choose the first
                break
            }
        }
        // Only candidates never taken from the list reach the pool, ranked against this request's
        // posIdInfoData.
        if (sortedList.isNotEmpty()) {
            MemoryAdPoolDelegate.rankAndUpdatePool(
                reqContext.posIdInfoData,
                sortedList
            ) // 多余的原始多投广告缓存在内存池
        }
        if (adList.isEmpty()) {
            throw VerifyException(ResponseErr.Res.L2.Verify.ILLEGAL_TRANSFORM_TO_AD)
        }
        // The type is computed over all the ads collected, while the multi-channel rule may change
        // each ad before it is returned.
        return Pair(closeIconAdInstallButtonWhenShowInMultiChannel(adList), adType)
    }

    /**
     * When the ads come from more than one channel and include ADSERVER, closes the install button of each ad.
     */
    private fun closeIconAdInstallButtonWhenShowInMultiChannel(templateAdList: List<ITemplateAd>): List<ITemplateAd> {
        // A list used as a set: each channel is added once, so its size is the number of distinct
        // channels.
        val channelSet = arrayListOf<Int>()
        for (ad in templateAdList) {
            if (!channelSet.contains(ad.channel)) {
                channelSet.add(ad.channel)
            }
        }
        // Example: the channels {ADSERVER, another} give a size of 2 and include ADSERVER, so
        // every ad has its install button closed, including the non-ADSERVER ones. The channels
        // {ADSERVER} alone, or a set without ADSERVER, leave the ads unchanged.
        if (channelSet.size > 1 && channelSet.contains(Channel.ADSERVER.value)) {
            for (ad in templateAdList) {
                MixIconAdUtil.closeIconAdInstallButtonWhenShowInMultiChannel(ad)
            }
        }
        return templateAdList
    }

    /**
     * Declares that this loader accepts more than one ad per load, which matches transformAd,
     * since it can return several icon ads.
     */
    override fun allowToLoadMultiAds(): Boolean {
        return true
    }
}
