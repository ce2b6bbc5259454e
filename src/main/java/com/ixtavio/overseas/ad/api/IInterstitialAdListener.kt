/*
 * Hands a loaded interstitial ad, or an error, to the app.
 */
package com.ixtavio.overseas.ad.api

interface IInterstitialAdListener : IBaseAdListener {
    fun onInterstitialAdLoaded(ad: IInterstitialAd?)
}
