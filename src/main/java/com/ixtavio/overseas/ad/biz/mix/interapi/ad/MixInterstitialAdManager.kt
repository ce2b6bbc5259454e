/*
 * Relays the interstitial activity's events to the listener held in InterstitialAdStore; each call
 * does nothing and returns null while no listener is set.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * What MixInterstitialAdActivity tells the shown interstitial (through InterstitialAdStore).
 */
object MixInterstitialAdManager {
    fun getAdDataMap(): Map<String, AdData> = InterstitialAdStore.adDataMap

    fun onAdExpose() = InterstitialAdStore.adListener?.onAdExpose()

    fun onAdClick() = InterstitialAdStore.adListener?.onAdClick()

    fun onAdClose() = InterstitialAdStore.adListener?.onAdClose()

    fun onAdDismissed() = InterstitialAdStore.adListener?.onAdDismissed()

    /**
     * Clears only the listener; adDataMap keeps its entries.
     */
    fun release() = InterstitialAdStore.setAdListener(null)
}
