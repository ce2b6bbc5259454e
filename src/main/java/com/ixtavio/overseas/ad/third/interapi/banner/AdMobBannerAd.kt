package com.ixtavio.overseas.ad.third.interapi.banner

import android.app.Activity
import com.google.android.gms.ads.AdView
import com.ixtavio.overseas.ad.api.IBannerAd
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.interapi.ThirdBaseAd

/**
 * A loaded AdMob banner: the AdView is its raw data.
 */
class AdMobBannerAd(private val adView: AdView, posType: Int, posStyle: Int) :
    ThirdBaseAd(posType, posStyle, adView), IBannerAd {

    override fun getChannel() = Channel.GOOGLE.value

    override fun getAdSource() = "admob"

    override fun getAdId(): String = reqId

    override fun isAdValid() = !isDestroyed

    override fun getBannerHeight() = adView.adSize?.height ?: 0

    /** The AdView follows no activity lifecycle of its own here. */
    override fun bindActivityLifeCycle(activity: Activity) {
    }

    override fun destroy() {
        adView.destroy()
        super.destroy()
    }
}
