/*
 * Loads Vungle rewarded and native ads. channelInit resolves the app id, stores it as the
 * channel's app id and starts the SDK, reporting either the elapsed time or the SDK's error.
 * doRequest picks the ad kind from the slot. Rewarded slots get a RewardedAd whose
 * RewardAdListener reports the loaded ad and later relays its play events. Native slots get a
 * NativeAd wrapped in a ThirdNativeAd, and any other slot fails as unsupported. Load failures of
 * both kinds go through LoadListener.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdClicked
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdExposed
import com.ixtavio.overseas.ad.third.interapi.ChannelInitType
import com.ixtavio.overseas.ad.third.interapi.ThirdBaseAd
import com.ixtavio.overseas.ad.third.interapi.nt.ThirdNativeAd
import com.ixtavio.overseas.ad.third.interapi.rewarded.VungleRewardedAd
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.InitializationListener
import com.vungle.ads.NativeAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/** Vungle (channel 6): rewarded ads, and native ads for native slots. */
object VungleChannelLoader : ThirdBaseChannelLoader(Channel.VUNGLE.value) {

    private const val tag = "VungleChannelLoader"

    override fun channelInit(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    ) {
        val start = System.currentTimeMillis()
        // The app id must be present in the resolved app info; getChannelAppInfo supplies the
        // strategy's info when none is given.
        val appId = getChannelAppInfo(channelAppInfo).appId!!
        setChannelAppId(appId)
        VungleAds.init(ContextHelper.getAppContext()!!, appId, object : InitializationListener {
            override fun onSuccess() = callback.onSuccess(System.currentTimeMillis() - start)

            override fun onError(error: VungleError) = callback.onFailed(error.code, error.errorMessage)
        })
    }

    override fun doRequest(
        context: Context, channelReqContext: ChannelReqContext, requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    ) {
        val info = channelReqContext.channelInfo
        // The rewarded check runs first, so a slot that both checks accept loads as rewarded.
        if (OvAdStyleUtil.isRewardAd(info)) {
            val ad = RewardedAd(context, requestParams.placementId)
            // A new listener is made per load and holds the request's params, so the wrapper built
            // on load gets the slot's type and style.
            ad.adListener = RewardAdListener(requestParams, adRequestCallback)
            ad.load(null)
        } else if (OvAdStyleUtil.isNativeAd(info)) {
            val ad = NativeAd(context, requestParams.placementId)
            // Assigned on load and read by the impression and click hooks; events that arrive
            // before the load are dropped.
            var nativeAd: ThirdNativeAd? = null
            ad.adListener = object : LoadListener(adRequestCallback) {
                override fun onAdLoaded(loaded: BaseAd) {
                    nativeAd = ThirdNativeAd(
                        channel, "vungle", info.posType, info.posStyle, ad, ad.getAdTitle(), ad.getAdBodyText(),
                        ad.getAdSponsoredText(), ad.getAdCallToActionText(), { ad.unregisterView() }
                    )
                    adRequestCallback.onSuccess(listOf(nativeAd!!))
                }

                override fun onAdImpression(shown: BaseAd) {
                    nativeAd?.onThirdAdExposed()
                }

                override fun onAdClicked(clicked: BaseAd) {
                    nativeAd?.onThirdAdClicked()
                }
            }
            ad.load(null)
        } else {
            adRequestCallback.onFailed(unSupport(channelReqContext))
        }
    }

    /**
     * Shared by both ad kinds. A load failure becomes the channel's load error, and the play hooks
     * do nothing unless a subclass overrides them.
     */
    abstract class LoadListener(protected val adRequestCallback: AdRequestCallback) : BaseAdListener {
        override fun onAdFailedToLoad(ad: BaseAd, error: VungleError) =
            adRequestCallback.onFailed(loadError(error.code, error.errorMessage))

        override fun onAdStart(ad: BaseAd) {
        }

        override fun onAdEnd(ad: BaseAd) {
        }

        override fun onAdFailedToPlay(ad: BaseAd, error: VungleError) {
        }
    }

    /**
     * Loads one rewarded ad, then passes its play events to the VungleRewardedAd that wraps it
     * (which sets itself as the reward callback).
     */
    class RewardAdListener(private val params: ThirdAdParams, adRequestCallback: AdRequestCallback) :
        LoadListener(adRequestCallback), RewardedAdListener {

        /**
         * Set by the rewarded ad wrapper. Until it is set, reward and play-failure events, and the
         * exposure, click and dismiss events below, are dropped.
         */
        private var rewardCallback: IRewardCallback? = null

        fun setIRewardCallback(callback: IRewardCallback) {
            rewardCallback = callback
        }

        /**
         * The reward callback viewed as the shown ad. When it is not a ThirdBaseAd, exposure,
         * click and dismiss events are not forwarded.
         */
        private val shownAd get() = rewardCallback as? ThirdBaseAd

        override fun onAdLoaded(ad: BaseAd) {
            adRequestCallback.onSuccess(listOf(VungleRewardedAd(ad as RewardedAd, params, params.posType, params.posStyle)))
        }

        override fun onAdImpression(ad: BaseAd) {
            shownAd?.onThirdAdExposed()
        }

        override fun onAdClicked(ad: BaseAd) {
            shownAd?.onThirdAdClicked()
        }

        override fun onAdRewarded(ad: BaseAd) {
            rewardCallback?.onReward()
        }

        /**
         * The end of playback counts as the ad being dismissed. It is logged, then sent through
         * the ad's event listener to whatever listener is registered.
         */
        override fun onAdEnd(ad: BaseAd) {
            shownAd?.let {
                logOnAdDismissed(it)
                it.adEventListener().onAdDismissed()
            }
        }

        /**
         * Only the SDK's error text reaches the reward callback; the error code is not passed on.
         */
        override fun onAdFailedToPlay(ad: BaseAd, error: VungleError) {
            rewardCallback?.onFailed(error.errorMessage)
        }
    }

    override fun getTag(): String = tag
}
