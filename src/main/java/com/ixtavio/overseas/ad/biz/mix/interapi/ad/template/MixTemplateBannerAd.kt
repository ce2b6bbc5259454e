/*
 * Builds and runs a banner view for one wrapped IAdData. buildTemplateView inflates the banner
 * layout once, then sizes and loads the media image. It sends media clicks to the mix click action
 * and close clicks to a feedback dialog, and starts view monitoring on the inner container with
 * this object as listener. onExpose records the exposure, stops monitoring and notifies listeners.
 * A close from the dialog stores the chosen reason before destroy, which reports that reason,
 * collapses the views and destroys the ad data. Most getters forward fields of the wrapped ad
 * data.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logClick
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logDebug
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logExpose
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.cmn.base.R as BaseR
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo

/**
 * Every identifier getter below reads from mAdData, and destroy also calls destroy on it, so the
 * instance is unusable for data after teardown.
 */
class MixTemplateBannerAd(context: Context, private val mAdData : IAdData) :
    AbstractTemplateAd(context), IViewMonitorListener, IMixAd {

    /**
     * Set from the inflated root in buildTemplateView and nulled in destroy, so a second destroy
     * skips the container teardown.
     */
    private var adContainer : AdFrameLayout? = null
    /**
     * Stays 0 unless the feedback dialog callback sets it, and destroy passes whatever value it
     * holds to the close report.
     */
    private var closeReason: Int = 0 //关闭原因
    override fun getCreative(): Int = mAdData.creative
    /**
     * With no attributes, lock-screen checking stays as it was, no minimum width, tint or
     * background color is applied, and a close from the dialog always destroys the ad.
     */
    override fun buildTemplateView(context: Context): View? {
        return buildTemplateView(context, null)
    }

    override fun buildTemplateView(
        ctx: Context,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ): View? {
        try {
            // Inflation, image loading and resource lookups below use the application context
            // rather than the context passed in.
            val context = ctx.applicationContext
            resetContext(context)
            templateAdViewAttributes?.let{
                // This flag is read by the media click handler and passed to the click action.
                this.needCheckScreenLock = it.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN
            }
            // The layout is inflated only on the first call; later calls reuse the root and bind
            // listeners, image and attributes onto it again.
            if (templateAdViewRootContainer == null) {
                templateAdViewRootContainer = LayoutInflater.from(context).inflate(BaseR.layout.templatead_banner_mix,
                    null) as ViewGroup
            }
            templateAdViewRootContainer?.let{
                adContainer = it.findViewById(BaseR.id.ad_container)
                val ad_media_view_holder: ImageView = it.findViewById(BaseR.id.ad_media_view)
                // Int.MAX_VALUE marks that no aspect width was given, and it is passed unchanged
                // to getCreativeSizeDp in that case.
                var bannerAspectRatioWidth: Int = Int.MAX_VALUE
                templateAdViewAttributes?.let {
                    bannerAspectRatioWidth = it.bannerAspectRatioWidth
                    // Both Int.MAX_VALUE and 0 skip the minimum width; for example 320 sets
                    // minimumWidth to 320 dp converted to pixels.
                    if(Int.MAX_VALUE != bannerAspectRatioWidth && 0 != bannerAspectRatioWidth){
                        ad_media_view_holder.minimumWidth = WinMgrTool.dip2px(context,bannerAspectRatioWidth)
                    }
                }
                // This relies on the inflated image view already having layout params from the
                // layout file.
                ad_media_view_holder.layoutParams.height = MixAdUtils.getCreativeSizeDp(context,mAdData.creative,bannerAspectRatioWidth)
                val actionArea = ActionArea.ACTION_AREA_MEDIA
                MixAdUtils.setOnActionListener(ad_media_view_holder, actionArea, mAdData,
                    object :
                        NoDoubleClickListener() {
                        // A click is logged when ad logging is on, then the click action runs,
                        // then onAdClick is called; any exception is logged so a click never
                        // propagates an error.
                        override fun onNoDoubleClick(v: View) {
                            try {
                                if (AdLogUtils.isAdLogOpen()) {
                                    logClick(
                                        this@MixTemplateBannerAd,
                                        actionArea,
                                        "MixAdActionTemplateDelegate:${this@MixTemplateBannerAd.mMixAdActionTemplateDelegate}"
                                    )
                                }
                                MixAdClickActionUtil.onMixAdClick(
                                    this@MixTemplateBannerAd.mContext,
                                    actionArea,
                                    mAdData,
                                    this@MixTemplateBannerAd.mMixAdActionTemplateDelegate,
                                    this@MixTemplateBannerAd.needCheckScreenLock
                                )
                                onAdClick()
                            } catch (e: Exception) {
                                AdLogUtils.w(TAG, "onViewClickListener...", e)
                            }
                        }
                    }, null)

                val url = mAdData.picUrl
                // The ad_bg_media_fail drawable is handed to the loader alongside the picture URL
                // and target view.
                AdImageUtils.loadImageIntoView(
                    context,
                    url,
                    ad_media_view_holder,
                    context.getDrawable(BaseR.drawable.ad_bg_media_fail)
                )
                AdLogUtils.d(TAG, "loadImageIntoView url >> $url")

                val adCloseHolder = it.findViewById<ImageView>(BaseR.id.ad_close)
                adCloseHolder.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        // The callback stores the reason first, so the close report sent from
                        // destroy carries it.
                        AdFeedbackDialogInstance.showAdFeedbackDialog(
                            this@MixTemplateBannerAd.mContext,
                            { reason ->
                                closeReason = reason //提前记录关闭原因
                                try {
                                    // Without attributes, the ad is destroyed after onAdClose by
                                    // default.
                                    val needRemove =
                                        templateAdViewAttributes?.isAutoRemoveAdViewWhenDestroy
                                            ?: true
                                    onAdClose()
                                    if (needRemove) {
                                        destroy()
                                    }
                                } catch (e: Exception) {
                                    AdLogUtils.e(TAG, e)
                                }
                                if (AdLogUtils.isAdLogOpen()) {
                                    logDebug(
                                        this@MixTemplateBannerAd,
                                        "click close ,feedback reason:$reason MixAdActionTemplateDelegate:${this@MixTemplateBannerAd.mMixAdActionTemplateDelegate} templateAdViewAttributes:$templateAdViewAttributes"
                                    )
                                }
                            }, templateAdViewAttributes)
                    }
                })
                // Force dark is switched off on API levels above 29 only.
                if(android.os.Build.VERSION.SDK_INT > 29){
                    it.isForceDarkAllowed = false
                }
                // Monitoring reports to this object; onExpose closes the monitor again.
                adContainer?.openViewMonitor(posId,needCheckAdViewCoverInsert(),this)
                val logoText = it.findViewById<TextView>(R.id.ad_logo_text)
                logoText.setBackgroundResource(R.drawable.ad_logo_background_native_banner)
                logoText.setTextColor(ContextCompat.getColor(context, R.color.ad_logo_text_color_native_banner))
                // Without compliance info, the logo keeps only the banner background and text
                // color. return@let leaves only this block, so the attribute styling below still
                // runs.
                val complianceInfo = mAdData.complianceInfo ?: return@let
                val adLogoParams =
                    ADLogoParams.Builder().setChannel(channel).setOnlyShowInRussia(false)
                        .setType(1).setErId(complianceInfo.erid)
                        .setUrl(complianceInfo.advertiserInfoUrl).build()
                ADLogoTvHelper.setAdLogoTvInfo(logoText, adLogoParams)
            }
            //设置属性
            templateAdViewAttributes?.let { attrs ->
                templateAdViewRootContainer?.let {
                    val adClose = it.findViewById<ImageView>(BaseR.id.ad_close)
                    val closeButtonTintColor = attrs.closeButtonTintColor
                    // Int.MAX_VALUE means no tint was requested.
                    if(null != adClose && closeButtonTintColor!= Int.MAX_VALUE){
                        val drawable = adClose.drawable
                        val backgroundDrawable = adClose.background
                        var bitmapSource: BitmapDrawable? = null
                        // The image drawable is preferred over the background. Only a
                        // BitmapDrawable can be tinted this way; any other type leaves the button
                        // untouched.
                        if (drawable is BitmapDrawable) {
                            bitmapSource = drawable
                        } else if (backgroundDrawable is BitmapDrawable) {
                            bitmapSource = backgroundDrawable
                        }
                        if(null != bitmapSource){
                            // A new drawable is built over the same bitmap and tinted. It replaces
                            // the background, while the image drawable stays as it is.
                            val bitmapDrawable = BitmapDrawable(bitmapSource.bitmap)
                            bitmapDrawable.setTint(closeButtonTintColor)
                            adClose.background = bitmapDrawable
                        }
                    }
                }
                if(Int.MAX_VALUE != attrs.backgroundColor){
                    templateAdViewRootContainer?.let {
                        // The root is colored when it is a CardView; otherwise adContainer is used
                        // and cast to CardView.
                        val view : View? = if(it is CardView){
                            it
                        }else{
                            adContainer
                        }
                        view?.let { cardView ->
                            (cardView as CardView).setCardBackgroundColor(attrs.backgroundColor)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure is only logged, and the root is still returned, which may be partly
            // bound or null if inflation failed.
            AdLogUtils.e(TAG, e)
        }
        return templateAdViewRootContainer
    }

    override fun getChannel(): Int {
        // Fixed channel number, also passed into the ad logo parameters.
        return  5
    }

    override fun isAdValid(): Boolean {
        return mAdData.isAdValid
    }

    /**
     * Cover changes are ignored here.
     */
    override fun isViewCover(isCover: Boolean) {
    }

    override fun onExpose() {
        // Declared outside the try so the catch log can print it even when reading the position id
        // fails.
        var posId : String? = ""
        try {
            posId = this.posId
            logExpose(this)
            MixReportUtils.recordAdExpEvent(mContext, mAdData)
            // The exposure time is stored against this ad's position id.
            AdFrequencyDelegate.recordAdExpTime(
                mContext,
                posId
            )
            // Monitoring stops after the first exposure, so one monitor session leads to one
            // exposure record.
            adContainer?.closeViewMonitor()
            onAdExpose()
        } catch (e : Exception){
            AdLogUtils.d(TAG,"onExpose err!! ===> posId:$posId ad:$mAdData",e)
        }
    }

    override fun getUiType(): Int {
        return mAdData.uiType
    }


    override fun getEcpm(): Long {
       return mAdData.ecpm
    }

    override fun getPkg(): String {
        return mAdData.pkg
    }

    override fun getPosId(): String {
        return mAdData.posId
    }

    override fun getMediaReqId(): String? {
        return mAdData.mediaReqId
    }


    override fun getAdReqId(): String? {
        return mAdData.reqId
    }

    override fun getAdId(): String {
        // A null ad id is returned as an empty string.
        return mAdData.id.orEmpty()
    }

    override fun getChainId(): String {
        return mAdData.chainId
    }

    override fun getTraceId(): String {
        return mAdData.traceId.orEmpty()
    }

    override fun getAdUrl(): String {
        // Brand ads take their URL from the ACS utility; all others use the download URL.
        return if (mAdData.isBrandAd) {
            AcsAdUtils.getAdUrl(mAdData)
        } else {
            MixAdUtils.getDownloadUrl(mAdData)
        }
    }

    override fun getRawAdData(): IAdData {
        return mAdData
    }

    override fun getAppInfo(): AppInfo {
        return mAdData.appInfo
    }

    override fun getReqId(): String {
        // Requires mAdData.reqId to be non-null; a null value throws here.
        return adReqId!!
    }

    override fun getCustomReqId(): String {
        // Requires mAdData.mediaReqId to be non-null; a null value throws here.
        return mediaReqId!!
    }

    /**
     * The order is: stop monitoring and empty the container, collapse the root, report the close,
     * destroy the ad data, then run the base teardown.
     */
    override fun destroy() {
        try {
            adContainer?.let {
                it.closeViewMonitor()
                it.removeAllViews()
                // Height 0 collapses the container, so the emptied banner takes no space even
                // while it stays in the hierarchy.
                it.layoutParams.height = 0
                adContainer = null
            }
            templateAdViewRootContainer?.let {
                it.layoutParams?.width = 0
                it.layoutParams?.height = 0
            }
            AdLogUtils.d(TAG,"destroy...")
            // The close report is sent only while mIsDestroy is false, and it is checked before
            // super.destroy runs.
            if (!mIsDestroy) {
                MixReportUtils.reportClose(mContext, mAdData, closeReason)
            }
            mAdData.destroy()
            super.destroy()
        } catch (e : Exception){
            // Failures during teardown are only logged with their stack trace and never reach the
            // caller.
            AdLogUtils.d(TAG,"destroy..."+e.stackTrace.contentToString())
        }
    }

    companion object {
        private const val TAG = "MixTemplateBannerAd"
    }

}
