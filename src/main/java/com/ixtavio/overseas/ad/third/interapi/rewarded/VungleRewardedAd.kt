/*
 * Adapts a Vungle RewardedAd to the reward-ad base class and also acts as the reward callback for
 * it. At construction it attaches itself to the loader's RewardAdListener. That listener's reward
 * and failure events therefore arrive at onReward and onFailed here. show stores the caller's
 * callback and plays the ad, and those two methods mark the reward and forward it to the stored
 * callback. destroy drops the stored callback before the base cleanup, so any later event is not
 * forwarded.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded

import android.app.Activity
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.ixtavio.overseas.ad.third.interapi.ThirdRewardAdBase
import com.vungle.ads.RewardedAd

class VungleRewardedAd(private var rewardedAd: RewardedAd?, private val thirdAdParams: ThirdAdParams, private var adPosType: Int, private var adPosStyle: Int) : ThirdRewardAdBase(adPosType, adPosStyle), IRewardCallback {
    private val logTag = "VgRewardedAd"
    private var rewardCallBack: IRewardCallback? = null

    init {
        // Only a listener of the loader's RewardAdListener type is linked. With any other
        // listener, or a null ad, no reward or failure event reaches this wrapper.
        val adListener = rewardedAd?.getAdListener()
        if (adListener is VungleChannelLoader.RewardAdListener) {
            adListener.setIRewardCallback(this)        }

    }

    override fun getChannel(): Int {
        return 6
    }

    override fun getAdPosType(): Int {
        return adPosType
    }

    override fun getAdPosStyle(): Int {
        return adPosStyle
    }

    override fun destroy() {
        AdLogUtils.d(logTag, "destroy() ===>  posId:${thirdAdParams.posId} ")
        rewardCallBack = null
        super.destroy()
    }

    override fun getAdId(): String {
        var adId = rewardedAd?.getCreativeId()
        // Falls back to the base request id when the creative id is null or empty.
        if (adId.isNullOrEmpty()) {
            adId = reqId
        }
        AdLogUtils.d(logTag, "getAdId() ===> posId:${thirdAdParams.posId}  $adId")
        return adId
    }

    override fun getAdSource(): String {
        return "vungle"
    }

    override fun isAdValid(): Boolean {
        // Validity and loaded state both come down to canPlayAd.
        return isLoaded()
    }

    override fun isLoaded(): Boolean {
        // A null ad counts as not loaded.
        return rewardedAd?.canPlayAd() ?: false
    }

    override fun onFailed(errMsg: String?) {
        AdLogUtils.d(logTag, "show onFailed() ===>  posId:${thirdAdParams.posId} errMsg:$errMsg ")
        // A null message is forwarded as an empty string.
        rewardCallBack?.onFailed(errMsg ?: "")
    }

    override fun onReward() {
        AdLogUtils.d(logTag, "show onReward() ===>  posId:${thirdAdParams.posId} ")
        // The rewarded flag is set before forwarding, so the callback already sees it set.
        setRewarded(true)
        rewardCallBack?.onReward()
    }

    override fun show(activity: Activity, rewardCallBack: IRewardCallback?) {
        AdLogUtils.d(logTag, "show() rewardAd ===>  posId:${thirdAdParams.posId} isLoaded:${isLoaded()} activity:$activity rewardCallBack:$rewardCallBack ")
        try {
            // The callback is stored before the loaded check. When the ad cannot play, play is
            // skipped and this method sends no failure of its own.
            this.rewardCallBack = rewardCallBack
            if (isLoaded()) {
                rewardedAd?.play(activity)            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "show() rewardAd  error ===>  posId:${thirdAdParams.posId}  $e")
        }
    }
}
