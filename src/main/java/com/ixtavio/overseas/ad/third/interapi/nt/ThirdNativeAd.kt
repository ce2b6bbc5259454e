/*
 * Adapts a network's native ad to INativeAd and wraps such an ad for icon slots. The asset getters
 * return an empty string for a missing asset. The release lambda frees the network's ad, and the
 * icon wrapper passes both fill and destroy on to the native ad it holds.
 */
package com.ixtavio.overseas.ad.third.interapi.nt

import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.third.interapi.ThirdBaseAd

/**
 * A third-party native ad: the network's ad object as raw data and its text assets; destroy
 * releases the network's ad.
 */
open class ThirdNativeAd(
    private val adChannel: Int,
    private val source: String,
    posType: Int,
    posStyle: Int,
    rawData: Any?,
    private val title: String?,
    private val bodyText: String?,
    private val advertiserName: String?,
    private val cta: String?,
    private val release: () -> Unit = {}
) : ThirdBaseAd(posType, posStyle, rawData), INativeAd {

    override fun getChannel() = adChannel

    override fun getAdSource() = source

    override fun getAdId(): String = reqId

    override fun isAdValid() = !isDestroyed

    // A null asset comes back as an empty string, so callers never receive null text.
    override fun getHeadline() = title.orEmpty()

    override fun getBody() = bodyText.orEmpty()

    override fun getAdvertiser() = advertiserName.orEmpty()

    override fun getAdCallToAction() = cta.orEmpty()

    override fun getAdTranslation() = "Ad"

    // No network's icon URL is offered: the icon URL is always empty.
    override fun getIconUrl() = ""

    override fun destroy() {
        // The release is skipped once the ad reports itself destroyed; super.destroy runs either
        // way.
        if (!isDestroyed) {
            release()
        }
        super.destroy()
    }
}

/**
 * An AdMob native ad in an icon slot; the icon template shows the native ad it holds.
 */
class ThirdIconAd(val nativeAd: ThirdNativeAd) :
    ThirdBaseAd(nativeAd.posType, nativeAd.posStyle, nativeAd.rawData), com.ixtavio.overseas.ad.api.IIconAd {

    override fun getChannel() = nativeAd.getChannel()

    override fun getAdSource(): String = nativeAd.getAdSource()

    override fun getAdId(): String = reqId

    override fun isAdValid() = nativeAd.isAdValid()

    /**
     * The wrapper and the inner native ad both receive the same fill, so both carry the request's
     * data.
     */
    override fun fill(params: ReqNativeAdParams, placementId: String, costTime: Long) {
        super.fill(params, placementId, costTime)
        nativeAd.fill(params, placementId, costTime)
    }

    override fun destroy() {
        // Destroying the icon releases the inner native ad first, through its guarded destroy.
        nativeAd.destroy()
        super.destroy()
    }
}
