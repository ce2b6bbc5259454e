/*
 * Connects a Vungle native ad to the generic native template. While the base builds the views, the
 * bind callbacks collect the headline, the call-to-action button and a new media view as clickable
 * views. After each build, register hands them to the ad together with the root frame. Destroy
 * unregisters before the base clears itself.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.vungle.ads.NativeAd
import com.vungle.ads.internal.ui.view.MediaView

/**
 * Vungle template native ad: the views are registered with the native ad once the template is
 * built, the headline, call to action and media taking clicks.
 */
class NativeTemplateAdChannel6(context: Context, nativeAd: INativeAd) :
    GenericTemplateNativeAd<FrameLayout, NativeAd>(context, nativeAd) {

    private var mediaView: MediaView? = null
    /**
     * Filled by the bind callbacks and given to the ad when the views are registered.
     */
    private val clickableViews = mutableListOf<View>()

    override fun createAdView(context: Context) = FrameLayout(context)

    override fun createNativeAd(context: Context) = nativeAd?.rawData as? NativeAd

    override fun bindHeadlineView(headlineView: TextView) {
        clickableViews.add(headlineView)
    }

    /**
     * The advertiser text is left out of the clickable views.
     */
    override fun bindAdvertiserView(advertiserView: TextView) {
    }

    override fun bindCallToActionView(ctaButton: DownloadProgressButton) {
        clickableViews.add(ctaButton)
    }

    override fun bindMediaView(mediaContainer: ViewGroup) {
        val view = MediaView(mediaContainer.context)
        mediaContainer.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        clickableViews.add(view)
        mediaView = view
    }

    override fun buildTemplateView(context: Context): View? = super.buildTemplateView(context).also { register() }

    override fun buildTemplateView(context: Context, attributes: TemplateAdViewAttributes?): View? =
        super.buildTemplateView(context, attributes).also { register() }

    private fun register() {
        val root = adView ?: return
        // When no media view was bound, a fresh MediaView is passed in its place, because the call
        // takes one.
        adContent?.registerViewForInteraction(root, mediaView ?: MediaView(root.context), null, clickableViews)
    }

    override fun destroy() {
        // Unregistering comes before super.destroy, while adContent is still held.
        adContent?.unregisterView()
        super.destroy()
        clickableViews.clear()
        adContent = null
        adView = null
    }
}
