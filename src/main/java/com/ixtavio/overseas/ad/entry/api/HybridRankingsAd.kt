/*
 * Holds the standard ads built from a rankings ad for onStandardAdLoaded.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IStandardAd

data class HybridRankingsAd(var realAd :List<IStandardAd>):IHybridAd {
}
