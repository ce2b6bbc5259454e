/*
 * Hands a loaded rewarded ad, or an error, to the app.
 */
package com.ixtavio.overseas.ad.api

interface IRewardedAdListener : IBaseAdListener {
    fun onRewardedAdLoaded(ad: IRewardedAd?)
}
