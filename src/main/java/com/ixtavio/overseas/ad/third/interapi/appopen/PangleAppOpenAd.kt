/*
 * Wraps a Pangle app-open ad: the interaction listener is attached as soon as the wrapper is
 * built, and the wrapper is destroyed after the ad is dismissed.
 */
package com.ixtavio.overseas.ad.third.interapi.appopen

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdClicked
import com.ixtavio.overseas.ad.third.api.ext.onThirdAdExposed
import com.ixtavio.overseas.ad.third.api.ext.logOnAdDismissed
import com.ixtavio.overseas.ad.third.interapi.ThirdBaseAd

/**
 * Wraps a Pangle app-open ad; its show, click and dismiss events are logged, reported and passed
 * to the ad's listener, like the Pangle interstitial's.
 */
class PangleAppOpenAd(private val ad: PAGAppOpenAd, posType: Int, posStyle: Int) :
    ThirdBaseAd(posType, posStyle, ad), IAppOpenAd {

    /**
     * The listener is set in the constructor, so it is in place before any call to show.
     */
    init {
        ad.setAdInteractionListener(object : PAGAppOpenAdInteractionCallback() {
            override fun onAdShowed() = onThirdAdExposed()

            override fun onAdClicked() = onThirdAdClicked()

            override fun onAdDismissed() {
                logOnAdDismissed(this@PangleAppOpenAd)
                adEventListener().onAdDismissed()
                // Destroy comes last, after the dismissal is logged and the listener has heard it,
                // so each wrapper serves one showing.
                destroy()
            }
        })
    }

    override fun getChannel() = Channel.PANGLE.value

    override fun getAdSource() = "pangle"

    override fun getAdId(): String = reqId

    /**
     * Validity follows the Pangle ad's own readiness rather than the destroyed flag.
     */
    override fun isAdValid() = ad.isReady

    override fun show(activity: Activity) {
        ad.show(activity)
    }
}
