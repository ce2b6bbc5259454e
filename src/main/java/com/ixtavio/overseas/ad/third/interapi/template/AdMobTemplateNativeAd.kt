/*
 * Fills the generic native template with AdMob types. The raw ad data is converted into an AdMob
 * NativeAd, held in adContent, and the root view is an AdMob NativeAdView, held in adView. Each
 * bind method places a template view into the matching NativeAdView slot. bindMediaView also adds
 * a MediaView and attaches the NativeAd to the view. destroy releases both SDK objects after the
 * base cleanup.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView.ScaleType
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.third.interapi.AdMobSdkUtil

class AdMobTemplateNativeAd(context: Context, nativeAd: INativeAd) :
    GenericTemplateNativeAd<NativeAdView, NativeAd>(context, nativeAd) {

    override fun createNativeAd(context: Context): NativeAd? {
        return AdMobSdkUtil.asNativeAd(nativeAd?.getRawData())
    }

    override fun createAdView(context: Context): NativeAdView {
        return NativeAdView(context)
    }

    override fun destroy() {
        // Base cleanup runs first, then the AdMob ad and view are destroyed and nulled, so repeat
        // calls do nothing further.
        super.destroy()
        // Call destroy() to clean up the ad objects.
        adContent?.destroy()
        adContent = null

        // Destroy the native ad view.
        adView?.destroy()
        adView = null
    }

    override fun bindAdvertiserView(adTextView: TextView) {
        adView?.advertiserView = adTextView
    }

    override fun bindCallToActionView(ctaButton: DownloadProgressButton) {
        adView?.callToActionView = ctaButton
    }

    override fun bindMediaView(mediaContainer: ViewGroup) {
        val mediaView = MediaView(mediaContainer.context)
        // The media view fills its container and is scaled with FIT_XY.
        mediaContainer.addView(mediaView, ViewGroup.LayoutParams(MATCH_PARENT , MATCH_PARENT))
        adView?.mediaView = mediaView
        mediaView.setImageScaleType(ScaleType.FIT_XY)
        // The native ad is attached only here, after the media view slot is set, and only when
        // both the ad and the view exist.
        if (adContent != null && adView != null) {
            adView?.setNativeAd(adContent!!)
        }
    }

    override fun bindHeadlineView(adTitle: TextView) {
        adView?.headlineView = adTitle
    }
}
