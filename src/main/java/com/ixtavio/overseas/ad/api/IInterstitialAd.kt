/*
 * An interstitial ad that tells whether it is loaded and shows on an activity.
 */
package com.ixtavio.overseas.ad.api

import android.app.Activity

interface IInterstitialAd : IMultipleAd {
    fun isLoaded(): Boolean

    fun show(activity: Activity)
}
