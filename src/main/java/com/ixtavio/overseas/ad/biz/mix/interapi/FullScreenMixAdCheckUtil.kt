/*
 * Reports whether a house full-screen ad is on top. A showing app-open view counts whatever
 * activity is on top; otherwise the top activity must be the interstitial or VAST ad activity.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi

import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.MixVastAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.view.AbstractAppOpenAdView

/**
 * Tells whether a house full-screen or app-open ad is on top.
 */
object FullScreenMixAdCheckUtil {

    fun topActivityIsFullScreenAd(): Boolean {
        val act = ActivityStackHelper.getTopActivity()
        return topActivityIsOpenAd() || act is MixInterstitialAdActivity || act is MixVastAdActivity
    }

    fun topActivityIsOpenAd(): Boolean = AbstractAppOpenAdView.isShowing()
}
