package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import java.util.concurrent.ConcurrentHashMap

/**
 * The image interstitial being shown: its data by posId, and its listener, handed from the ad to
 * its activity.
 */
object InterstitialAdStore {
    val adDataMap: MutableMap<String, AdData> = ConcurrentHashMap()

    @Volatile
    var adListener: IAdListener? = null
        private set

    fun setAdListener(listener: IAdListener?) {
        adListener = listener
    }
}
