/*
 * Rewarded VAST ad that shows through showInternal and passes the caller's reward callback on to
 * VastAdHolder.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class MixVastRewardAd(adData: AdData) : MixVastAd(adData), IRewardedAd {
    private val TAG = "MixVastRewardAd"

    /**
     * Public mutable flag, exposed to Java as isRewardEarned. Nothing in this class sets it, so it
     * stays false until another caller assigns it.
     */
    @get:JvmName("isRewardEarned") var isEarnedReward = false

    override fun isEarnedReward() = isEarnedReward

    override fun getTag(): String {
        return TAG
    }

    override fun isLoaded(): Boolean {
        return super.isLoaded()
    }

    override fun show(activity: Activity, rewardCallBack: IRewardCallback?) {
        showInternal(activity, rewardCallBack)
    }

    override fun toString(): String {
        return "MixVastRewardAd(isEarnedReward=$isEarnedReward mAdListener=$mAdListener,adData=$adData)"
    }
}
