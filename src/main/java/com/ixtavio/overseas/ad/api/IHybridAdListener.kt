/*
 * Receives results for a placement that can serve several ad formats. Each format has its own
 * loaded callback, and all arguments are nullable. Failures arrive through onError, which is
 * inherited from IBaseAdListener.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * 混出广告位回调
 */
interface IHybridAdListener : IBaseAdListener {

    /**
     * 返回开屏对象
     * 建议商业化通过posType和posStyle判断广告样式
     * @see [ChannelPlacement.PosType]
     * @see [ChannelPlacement.PosStyle]
     */
    fun onAppOpenAdLoaded(appOpenAd: IAppOpenAd?)

    fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd?)

    fun onRewardedAdLoaded(rewardedAd: IRewardedAd?)

    /**
     * Both the list and each of its elements may be null.
     */
    fun onStandardAdLoaded(standardAds: List<IStandardAd?>?)

    /**
     * 返回自营广告对象
     * 建议商业化通过posType和posStyle判断广告样式
     * @see [ChannelPlacement.PosType]
     * @see [ChannelPlacement.PosStyle]
     */
    fun onTemplateAdLoaded(posType: ChannelPlacement.PosType?, posStyle: ChannelPlacement.PosStyle?, templateAd: ITemplateAd?)

    override fun onError(errorResult: IErrorResult?)

}
