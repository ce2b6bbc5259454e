/*
 * Connects a Yandex native ad to the generic native template. While the base builds the views, the
 * bind callbacks store the headline, advertiser, call-to-action and media views in fields. After
 * each build, bind hands those views and the root NativeAdView to the Yandex binder. Destroy
 * clears every stored reference, so a later bind finds no root and does nothing.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

/**
 * Yandex template native ad: once the template is built, the native ad is bound to its views
 * through a binder; the headline, call to action and media take clicks.
 */
class NativeTemplateAdChannel12(context: Context, nativeAd: INativeAd) :
    GenericTemplateNativeAd<NativeAdView, NativeAd>(context, nativeAd) {

    /**
     * Set by the bind callbacks and read by bind; each stays null if its callback never ran.
     */
    private var headlineView: TextView? = null
    private var advertiserView: TextView? = null
    private var ctaView: View? = null
    private var mediaView: MediaView? = null

    override fun createAdView(context: Context) = NativeAdView(context)

    override fun createNativeAd(context: Context) = nativeAd?.rawData as? NativeAd

    override fun bindHeadlineView(headlineView: TextView) {
        this.headlineView = headlineView
    }

    override fun bindAdvertiserView(advertiserView: TextView) {
        this.advertiserView = advertiserView
    }

    override fun bindCallToActionView(ctaButton: DownloadProgressButton) {
        ctaView = ctaButton
    }

    /**
     * A fresh Yandex MediaView fills the template's media container, and the binder draws the
     * media into it.
     */
    override fun bindMediaView(mediaContainer: ViewGroup) {
        val view = MediaView(mediaContainer.context)
        mediaContainer.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        mediaView = view
    }

    /**
     * bind runs only after the base build returns, once the callbacks have filled the view fields;
     * it runs even when the base returned null and then does nothing.
     */
    override fun buildTemplateView(context: Context): View? = super.buildTemplateView(context).also { bind() }

    override fun buildTemplateView(context: Context, attributes: TemplateAdViewAttributes?): View? =
        super.buildTemplateView(context, attributes).also { bind() }

    private fun bind() {
        // Without a root view, for instance after destroy, nothing is bound.
        val root = adView ?: return
        adContent?.bindNativeAd(
            NativeAdViewBinder.Builder(root).setTitleView(headlineView).setSponsoredView(advertiserView)
                .setCallToActionView(ctaView).setMediaView(mediaView).build()
        )
    }

    /**
     * The base is destroyed first, then every view, the ad and the root are dropped, so none is
     * held after the template ends.
     */
    override fun destroy() {
        super.destroy()
        headlineView = null
        advertiserView = null
        ctaView = null
        mediaView = null
        adContent = null
        adView = null
    }
}
