/*
 * Renders a Facebook native ad inside the shared template. generateAdViewRootContainer converts
 * the raw data into a Facebook NativeAd and returns a NativeAdLayout as the root. The setters fill
 * text, create the media and ad-options views, and collect the headline, media view and
 * call-to-action button into one list of clickable views. Both buildTemplateView overloads run the
 * base build and then register the layout, the media view and that list with the NativeAd, so
 * registration uses whatever views the setters have collected by then. destroy unregisters and
 * destroys the ad and clears every held view.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.third.interapi.BannerWidthCache

class FacebookTemplateNativeAd(private val context: Context, private val nativeAdData: INativeAd) :
    AbsThirdTemplateNativeAd(
        context, nativeAdData
    ) {
    /**
     * Created in setMediaView and passed to registration as the media view.
     */
    private var mediaView: MediaView? = null

    private val logTag = "FbTemplateNativeAdImpl"

    /**
     * Duplicates are kept out by contains checks. The list is cleared on destroy.
     */
    private val clickableViews = mutableListOf<View>()

    /**
     * Root container the native ad is registered with.
     */
    private var nativeAdLayout: NativeAdLayout? = NativeAdLayout(context)

    /**
     * Stays null until generateAdViewRootContainer runs. While it is null, registerViews registers
     * nothing.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Built once and reused, so repeated setAdChoicesView calls do not create new options views.
     */
    private var adOptionsView: AdOptionsView? = null

    override fun generateAdViewRootContainer(context: Context): ViewGroup? {
        // Obtain the Facebook NativeAd from the raw ad data.
        nativeAd = BannerWidthCache.asNativeAd(nativeAdData.getRawData())
        // The same layout instance is returned on every call until destroy sets it to null.
        return nativeAdLayout
    }

    override fun setAdTextView(adTextView: TextView?) {
        try {
            if (adTextView != null) {
                adTextView.maxLines = 1
                adTextView.ellipsize = TextUtils.TruncateAt.END
                // The ad label text comes from the ad's translation, is not limited to one region,
                // and carries this adapter's channel.
                ADLogoTvHelper.setAdLogoTvInfo(
                    adTextView, ADLogoParams.Builder()
                        .setContent(
                            nativeAdData?.getAdTranslation()
                        )
                        .setOnlyShowInRussia(false)
                        .setType(2)
                        .setChannel(channel).build()
                )
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun setHeadlineView(adTitle: TextView?) {
        try {
            if (adTitle != null) {
                adTitle.text = nativeAdData.getHeadline()

                // Register the title to listen for clicks.
                if (!clickableViews.contains(adTitle)) {
                    // The headline is added to the click list only once, even if the setter runs
                    // again.
                    clickableViews.add(adTitle)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun setAdvertiserView(advertiserView: TextView?) {
        try {
            if (advertiserView != null) {
                advertiserView.text = nativeAdData.getAdvertiser()
                advertiserView.maxLines = 1
                advertiserView.ellipsize = TextUtils.TruncateAt.END
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    /**
     * The sponsored, more-button, description and domain views are left untouched by this adapter.
     */
    override fun setSponsoredView(sponsoredView: TextView?) {
    }

    override fun setMoreBtnView(moreBtnView: TextView?) {
    }

    override fun setAdDescView(adDescView: TextView?) {
    }

    override fun setDomainView(domainView: TextView?) {
    }

    override fun setMediaView(mediaContainer: ViewGroup?) {
        try {
            if (mediaContainer != null) {
                // Clearing the container first means a repeat call replaces the media view instead
                // of stacking a second one.
                mediaContainer.removeAllViews()
                mediaView = MediaView(mediaContainer.context)
                mediaContainer.addView(mediaView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                if (!clickableViews.contains(mediaView!!)) {
                    clickableViews.add(mediaView!!)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun setAdChoicesView(adChoicesContainer: ViewGroup?) {
        try {
            if (adChoicesContainer != null) {
                if (adOptionsView == null) {
                    // This converts the raw data again instead of using the nativeAd field, so it
                    // does not depend on generateAdViewRootContainer having run.
                    val tempNativeAd = BannerWidthCache.asNativeAd(nativeAdData.getRawData())
                    if (tempNativeAd != null) {
                        adOptionsView =
                            AdOptionsView(adChoicesContainer.context, tempNativeAd, null)
                    }
                }

                // The parent check avoids adding the options view twice when the same container is
                // set again.
                if (adOptionsView!!.parent == null) {
                    adChoicesContainer.addView(adOptionsView)
                }
                adChoicesContainer.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun setCallToActionView(
        ctaButton: DownloadProgressButton?,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ) {
        // The base class sets up the button first. Then the button joins the click list once.
        super.setCallToActionView(ctaButton, templateAdViewAttributes)
        try {
            if (ctaButton != null) {
                if (!clickableViews.contains(ctaButton)) {
                    clickableViews.add(ctaButton)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun setCloseView(
        imageView: ImageView?,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ) {
        try {
            // The close view opens the feedback dialog, and NoDoubleClickListener filters repeated
            // taps.
            imageView?.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    showFeedbackDialog()
                }

            })
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun buildTemplateView(
        context: Context,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ): View? {
        super.buildTemplateView(context, templateAdViewAttributes)
        // Registration follows the base build, so the views collected during it are included.
        registerViews()
        return templateAdViewRootContainer
    }

    override fun buildTemplateView(activityContext: Context): View {
        super.buildTemplateView(activityContext)
        registerViews()
        return templateAdViewRootContainer
    }

    override fun getAdUrl(): String? {
        return ""
    }

    private fun registerViews() {
        try {
            AdLogUtils.d(logTag, "registerViewForInteraction...")
            // The whole layout is registered along with the media view and the collected clickable
            // views.
            nativeAd?.registerViewForInteraction(
                nativeAdLayout, mediaView, clickableViews
            )
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }

    override fun destroy() {
        try {
            // If any step throws, the steps after it are skipped and only the error is logged.
            super.destroy()

            // Views are unregistered before the ad is destroyed, and then the reference is
            // cleared.
            nativeAd?.unregisterView()
            nativeAd?.destroy()
            nativeAd = null

            nativeAdLayout?.removeAllViews()
            nativeAdLayout = null

            mediaView?.removeAllViews()
            mediaView = null

            clickableViews.clear()
        } catch (e: Exception) {
            AdLogUtils.e(logTag, e)
        }
    }
}
