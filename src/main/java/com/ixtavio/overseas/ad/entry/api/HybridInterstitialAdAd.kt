/*
 * Wraps an interstitial ad; HybridAdLoader passes realAd to onInterstitialAdLoaded.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IInterstitialAd

data class HybridInterstitialAdAd(var realAd :IInterstitialAd):IHybridAd {
}
