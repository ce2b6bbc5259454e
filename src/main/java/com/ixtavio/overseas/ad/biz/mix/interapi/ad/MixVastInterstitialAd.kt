/*
 * Interstitial VAST ad: MixVastAd's non-empty payload check decides whether it is loaded, and show
 * opens the VAST activity through showInternal without a reward callback.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class MixVastInterstitialAd(adData: AdData) : MixVastAd(adData), IInterstitialAd {
    private val TAG = "MixVastInterstitialAd"

    override fun getTag(): String {
        return TAG
    }

    override fun isLoaded(): Boolean {
        return super.isLoaded()
    }

    override fun show(activity: Activity) {
        showInternal(activity)
    }
}
