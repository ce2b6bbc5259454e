package com.ixtavio.overseas.ad.third.interapi.nt

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

/**
 * An AppLovin MAX native ad: the loaded MaxAd as raw data, and the loader that renders it into the
 * template's view.
 */
class MaxNativeAdAdapter(posType: Int, posStyle: Int, maxAd: MaxAd, val nativeAdLoader: MaxNativeAdLoader) :
    ThirdNativeAd(
        9, "applovin", posType, posStyle, maxAd, maxAd.nativeAd?.title, maxAd.nativeAd?.body,
        maxAd.nativeAd?.advertiser, maxAd.nativeAd?.callToAction, { nativeAdLoader.destroy(maxAd); nativeAdLoader.destroy() }
    )
