/*
 * Wraps a rewarded ad so HybridAdLoader reports it via onRewardedAdLoaded.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IRewardedAd

data class HybridRewardedAd(var realAd :IRewardedAd):IHybridAd {
}
