package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IRewardCallback

/**
 * The VAST ad being shown, its listener and reward callback, handed from the ad to MixVastAdActivity.
 */
object VastAdHolder {
    @Volatile
    var ad: MixVastAd? = null
        private set
    @Volatile
    var listener: IAdListener? = null
        private set
    @Volatile
    var rewardCallback: IRewardCallback? = null
        private set

    fun setCurrent(ad: MixVastAd?, listener: IAdListener?, rewardCallback: IRewardCallback?) {
        this.ad = ad
        this.listener = listener
        this.rewardCallback = rewardCallback
    }

    fun release() = setCurrent(null, null, null)
}
