/*
 * Builds a banner template from a loaded third-party banner. The banner's raw data must be a View.
 * It is moved into a new FrameLayout with a close button at the top end. The template's listener
 * is also registered on the banner. The request-id and ad-data getters read the banner and fall
 * back to null, zero or false once destroy has cleared it.
 */
package com.ixtavio.overseas.ad.third.interapi.template

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IBannerAd
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import com.ixtavio.overseas.ad.third.api.ext.logOnAdClosed

/**
 * Template of a third-party banner: the network's banner view with a close button over its
 * corner. The banner's expose and click reach the template's listener; close destroys the ad.
 */
class BannerTemplateAd(context: Context, private var bannerAd: IBannerAd?) : AbstractTemplateAd(context) {

    override fun buildTemplateView(context: Context): View? {
        // Without a banner, or when its raw data is not a View, no template view is built.
        val bannerView = bannerAd?.rawData as? View ?: return null
        (bannerView.parent as? ViewGroup)?.removeView(bannerView)
        val root = FrameLayout(context)
        // The banner takes the full width, with its own height, centred in the frame.
        root.addView(bannerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val closeView = ImageView(context)
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        closeView.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Order on close: log, tell the listener, then destroy, so the listener still
                // hears the close before the banner is freed.
                logOnAdClosed(bannerAd, "close button")
                onAdClose()
                destroy()
            }
        })
        root.addView(closeView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // Kept so that destroy can empty the container later.
        templateAdViewRootContainer = root
        return root
    }

    /**
     * The attributes are ignored: both build paths give the same view.
     */
    override fun buildTemplateView(context: Context, attributes: TemplateAdViewAttributes?): View? = buildTemplateView(context)

    override fun setAdListener(listener: IAdListener?) {
        super.setAdListener(listener)
        // The same listener also goes to the banner itself, so the network's events reach it.
        bannerAd?.registerAdListener(listener)
    }

    override fun getAdId(): String? = bannerAd?.adId

    override fun getAdReqId(): String? = bannerAd?.adReqId

    override fun getReqId(): String? = bannerAd?.reqId

    override fun getCustomReqId(): String? = bannerAd?.customReqId

    override fun getMediaReqId(): String? = bannerAd?.mediaReqId

    override fun getChainId(): String? = bannerAd?.chainId

    override fun getTraceId(): String? = bannerAd?.traceId

    override fun getPosId(): String? = bannerAd?.posId

    override fun getPkg() = ""

    override fun getAdUrl() = ""

    override fun getAppInfo(): AppInfo? = null

    /**
     * Zero when the banner has already been destroyed.
     */
    override fun getEcpm() = bannerAd?.ecpm ?: 0

    override fun getUiType() = 0

    override fun isAdValid() = bannerAd?.isAdValid ?: false

    override fun getChannel() = bannerAd?.channel ?: 0

    override fun getCreative() = bannerAd?.creative ?: 0

    /**
     * After the base destroy, the container is emptied and the banner is destroyed and cleared. A
     * second destroy then finds null and does not destroy the banner again, and later getters give
     * their fallbacks.
     */
    override fun destroy() {
        super.destroy()
        templateAdViewRootContainer?.removeAllViews()
        bannerAd?.destroy()
        bannerAd = null
    }
}
