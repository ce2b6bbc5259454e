/*
 * Wraps an app-open ad so HybridAdLoader can deliver it through onAppOpenAdLoaded.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IAppOpenAd

data class HybridAppOpenAd(var realAd :IAppOpenAd):IHybridAd {
}
