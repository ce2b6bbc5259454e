package com.ixtavio.overseas.ad.third.interapi

import com.applovin.mediation.MaxAd
import com.facebook.ads.NativeAd

/**
 * The widest banner in dp (screen width less the margins), worked out once; and the casts of a
 * third-party ad's raw data to the network's ad.
 */
object BannerWidthCache {

    @JvmStatic
    var maxWidth = 0

    @JvmStatic
    fun asNativeAd(rawData: Any?): NativeAd? = rawData as? NativeAd

    @JvmStatic
    fun getMaxAd(rawData: Any?): MaxAd? = rawData as? MaxAd
}
