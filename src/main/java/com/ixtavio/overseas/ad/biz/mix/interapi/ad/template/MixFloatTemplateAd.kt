/*
 * Shows a floating ad made of one image and handles its click, exposure and teardown.
 * buildTemplateView inflates a root container once, puts a single image in it, sizes the image
 * from the position's strategy config, and attaches a click listener. If the root is an
 * AdFrameLayout, it also starts view monitoring with this object as the listener. The monitor
 * calls onExpose, which records exposure and frequency, stops monitoring and notifies the base
 * class. destroy stops monitoring, empties and collapses the container, reports close if the ad is
 * not yet destroyed, and then destroys adData.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.utils.dp2px
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.handleAdClick
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.handleAdExpose
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo

/**
 * adData backs every getter below, and destroy() also destroys it, so this ad owns it for its
 * whole lifetime.
 */
class MixFloatTemplateAd(
    context: Context,
    private val adData: IAdData,
) : AbstractTemplateAd(context), IViewMonitorListener, IMixAd {

    private val tag = "MixTemplateFloatAd"

    /**
     * Size in dp, used for both sides of the image when the position has no autoDisplayAdSize
     * config; it is converted with dp2px.
     */
    private val defaultSize = 60

    fun getAdData(): IAdData {
        return adData
    }

    fun getTag(): String {
        return tag
    }

    @Suppress("DEPRECATION")
    override fun buildTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): View? {
        // 设置是否需要检测屏幕锁屏状态
        if (templateAdViewAttributes != null) {
            // This flag only changes when attributes are given, so the one-argument overload keeps
            // whatever value it already had.
            needCheckScreenLock = templateAdViewAttributes.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN
        }
        // The container is inflated only on the first build, and later builds reuse it.
        if (null == templateAdViewRootContainer) {
            templateAdViewRootContainer = (LayoutInflater.from(context).inflate(R.layout.templatead_float, null)) as ViewGroup
        }
        try {
            resetContext(context)
            //1.加载图片到view中
            templateAdViewRootContainer?.let {
                // Removing the old children stops a rebuild from stacking a second image on top of
                // the first.
                it.removeAllViews()
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                val imgWidth: Int
                val imgHeight: Int
                // If any link in this chain is null, the image falls back to 60x60 dp; a
                // configured width of 80 gives 80x80 dp.
                val adSize = AdStrategyDelegate.getPosIdInfoData(getPosId())?.autoDisplayPage?.autoDisplayAdSize
                if (adSize != null) {
                    imgWidth = adSize.width
                    // the image is kept square, sized by the configured width
                    imgHeight = adSize.width
                } else {
                    imgWidth = defaultSize
                    imgHeight = defaultSize
                }
                val params = FrameLayout.LayoutParams(context.dp2px(imgWidth), context.dp2px(imgHeight))
                params.gravity = Gravity.CENTER
                it.addView(imageView, params)
                // A null picUrl is passed as an empty string, and the default float drawable is
                // passed as the final argument.
                AdImageUtils.loadImageIntoView(context, adData.picUrl?:"", imageView, null, context.getDrawable(R.drawable.ad_ic_default_float))
            }

            //2.onClick事件
            val actionArea = ActionArea.ACTION_AREA_ICON
            // A click runs handleAdClick, then the click action with the screen-lock flag, then
            // onAdClick. An exception at any step is logged as a warning, and the steps after it
            // are skipped.
            MixAdUtils.setOnActionListener(templateAdViewRootContainer, actionArea, adData, object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    try {
                        handleAdClick(this@MixFloatTemplateAd, actionArea)
                        MixAdClickActionUtil.onMixAdClick(mContext, actionArea, getAdData(), mMixAdActionTemplateDelegate,
                            needCheckScreenLock)
                        onAdClick()
                    } catch (e: Exception) {
                        AdLogUtils.w(getTag(), "onViewClickListener...", e)
                    }
                }
            }, null)
            // 3.onExpose事件
            templateAdViewRootContainer?.let {
                if (it is AdFrameLayout) {
                    // Only an AdFrameLayout root is monitored, so with any other root onExpose is
                    // never triggered from here.
                    it.openViewMonitor(adData.posId, true, this)
                }
            }
        } catch (e: Exception) {
            // A failure is logged, and the container, possibly half built, is still returned.
            AdLogUtils.e(tag, "buildTemplateView", e)
        }
        templateAdViewRootContainer?.setBackgroundColor(Color.TRANSPARENT)
        return templateAdViewRootContainer
    }

    override fun isViewCover(isCover: Boolean) {
        //nothing now
    }

    override fun onExpose() {
        // This starts as an empty string so the error log still has a value if getPosId() throws.
        var posId: String = ""
        try {
            posId = getPosId()
            handleAdExpose(this)
            MixReportUtils.recordAdExpEvent(mContext, adData)
            AdFrequencyDelegate.recordAdExpTime(mContext, posId)
            templateAdViewRootContainer?.let {
                if (it is AdFrameLayout) {
                    // Closing the monitor after the records are written keeps later monitor
                    // callbacks from repeating this exposure.
                    it.closeViewMonitor()
                }
            }
            onAdExpose()
        } catch (e: Exception) {
            AdLogUtils.e(tag, "onExpose err!! ===> posId:$posId ad:$adData", e)
        }
    }

    override fun destroy() {
        templateAdViewRootContainer?.let {
            if (it is AdFrameLayout) {
                it.closeViewMonitor()
            }
            it.removeAllViews()
            // Setting the size to zero makes an emptied container that is still in a parent take
            // up no space.
            it.layoutParams?.height = 0
            it.layoutParams?.width = 0
        }
        AdLogUtils.d(tag, "destroy...")
        // The check runs before super.destroy(), so close is reported only while mIsDestroy is
        // still false.
        if (!mIsDestroy) {
            MixReportUtils.reportClose(mContext, adData)
        }
        adData.destroy()
        super.destroy()
    }

    /**
     * This passes null attributes, so the scene and needCheckScreenLock stay unchanged.
     */
    override fun buildTemplateView(context: Context): View? {
        return buildTemplateView(context, null)
    }

    override fun getAdId(): String = adData.id ?: ""

    override fun getChainId(): String = adData.chainId ?: ""

    override fun getPosId(): String = adData.posId ?: ""

    override fun getAppInfo(): AppInfo = adData.appInfo

    override fun isAdValid(): Boolean = adData.isAdValid

    override fun getAdReqId(): String = adData.reqId?:""

    /**
     * This returns the base field mediaReqId, not adData.mediaReqId, which getMediaReqId returns.
     */
    override fun getCustomReqId(): String = mediaReqId

    override fun getMediaReqId(): String = adData.mediaReqId?:""

    override fun getTraceId(): String = adData.traceId?:""

    override fun getPkg(): String = adData.pkg?:""

    override fun getAdUrl(): String {
        // Brand ads take their URL from AcsAdUtils, and all other ads use the download URL.
        return if (adData.isBrandAd) AcsAdUtils.getAdUrl(adData) else MixAdUtils.getDownloadUrl(adData)
    }

    override fun getCreative(): Int = adData.creative

    override fun getUiType(): Int = adData.uiType

    override fun getChannel(): Int = 5

    override fun getEcpm(): Long = adData.ecpm

    /**
     * This returns the base field adReqId, while getAdReqId reads adData.reqId.
     */
    override fun getReqId(): String = adReqId


    override fun getRawAdData(): IAdData {
        return adData
    }
}
