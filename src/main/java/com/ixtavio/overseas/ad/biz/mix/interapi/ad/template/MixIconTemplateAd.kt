/*
 * Renders an icon-style mix ad: it inflates a layout with an icon, a title, an ad-logo label and
 * an optional download button, styles it from optional TemplateAdViewAttributes, and routes every
 * tappable area to one click listener. A view monitor opened on the ad container calls back into
 * onExpose to record the impression. When the button is shown, an ActionStrategy is chosen and
 * registered with a ProgressCallback. Status updates then flow through onDownloadProgress, which
 * drops repeats and posts updateButtonState to redraw the button and send download and install
 * reports. On API 29+ the host Activity's pause and resume are forwarded to the strategy, and
 * destroy undoes all of this before reporting the close.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.action.BrowserActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.ActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.ProgressCallback
import com.ixtavio.overseas.ad.biz.mix.interapi.action.NormalActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsDownloadManager
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logActionArea
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.markExposed
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo

import java.lang.ref.WeakReference
import java.util.Arrays

/**
 * Wraps one IAdData for its whole life. buildTemplateView may be called again and reuses the
 * inflated root view; destroy ends the instance and also destroys the wrapped ad data.
 */
@Suppress("USELESS_CAST")
internal class MixIconTemplateAd(context: Context, mAdData: IAdData) : AbstractTemplateAd(context), IViewMonitorListener, IMixAd {
    /**
     * Every getter and report below reads from this one ad object; destroy calls adData.destroy()
     * as its last step.
     */
    private val adData: IAdData = mAdData

    /**
     * Outer container found in the inflated layout. It carries the view monitor and the blank-area
     * click listener, and it is nulled in destroy so a second destroy skips the view teardown.
     */
    private var adContainer: AdFrameLayout? = null

    /**
     * Last percent received by onDownloadProgress. setupCtaButton restores it when the button is
     * set up again.
     */
    private var progress = 0f

    /**
     * Makes status 0 send reportDownload only once per download run; status -1 clears it so a
     * later run reports again.
     */
    private var downloadReported: Boolean = false

    /**
     * Set when the CTA area is tapped and cleared after the next handled status update. Status -1
     * reads it to decide whether to fall back to a direct click action.
     */
    private var ctaPending = false

    /**
     * Weak so that this ad never keeps a finished Activity alive; it is only set on API 29 and
     * above.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Chosen in bindActionStrategy. It is unregistered and nulled in destroy, and it must be
     * non-null for the lifecycle callbacks to do anything.
     */
    protected var actionStrategy: ActionStrategy? = null
        private set
    /**
     * The callback instance registered with actionStrategy. The same instance must be passed to
     * unregister, pause and resume so that the strategy matches it.
     */
    protected var progressCallback: ProgressCallback? = null
        private set
    /**
     * Last status received from the strategy, or -1 before any callback and after each rebind. It
     * is passed to the strategy on CTA clicks and compared against to drop repeated statuses.
     */
    protected var downloadStatus = -1
        private set

    /**
     * Status last applied to the button by a posted update, read as the previous status there.
     */
    private var shownStatus = -1

    /**
     * Once set through suppressCta, later builds never show the CTA button, whatever the position
     * config says.
     */
    private var ctaSuppressed = false

    /**
     * Same as building with no attributes, which leaves needCheckScreenLock unchanged and applies
     * only layout defaults.
     */
    override fun buildTemplateView(context: Context): View? {
        return buildTemplateView(context, null)
    }

    /**
     * The order matters: the monitor is closed and views removed before the container reference is
     * dropped, and the strategy is unregistered with the same callback it was registered with. An
     * exception at any step is logged and skips every later step, including the close report and
     * adData.destroy().
     */
    override fun destroy() {
        try {
            adContainer?.apply {
                closeViewMonitor()
                removeAllViews()
                // Collapses the container's height so that the emptied view takes up no space in
                // its parent.
                layoutParams.height = 0
                adContainer = null
            }
            unbindActivityLifecycle()
            actionStrategy?.apply {
                unregister(adData.getPkg(), progressCallback)
                actionStrategy = null
                progressCallback = null
            }
            super.destroy()
            AdLogUtils.d(TAG, "destroy..." + adData.getPkg())
            MixReportUtils.reportClose(mContext, adData)
            adData.destroy()
        } catch (e: Exception) {
            AdLogUtils.d(TAG, "destroy..." + Arrays.toString(e.stackTrace))
        }
    }

    /**
     * Runs once the view monitor reports exposure. It marks the ad exposed, records the exposure
     * event and the position's exposure time, then closes the monitor so the impression is not
     * counted again.
     */
    override fun onExpose() {
        // Declared outside the try so that the catch block's log can include the position id when
        // a later step throws.
        var posId: String? = ""
        try {
            posId = getPosId()
            markExposed()
            MixReportUtils.recordAdExpEvent(mContext, adData)
            AdFrequencyDelegate.recordAdExpTime(mContext, posId)
            adContainer?.closeViewMonitor()
            onAdExpose()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "onExpose err!! ===> posId:$posId ad:$adData", e)
        }
    }

    override fun getAdId(): String? {
        return adData.getId()
    }

    override fun getAdReqId(): String? {
        return adData.getReqId()
    }

    /**
     * Brand ads take their URL from AcsAdUtils; every other ad returns its download URL from
     * MixAdUtils.
     */
    override fun getAdUrl(): String? {
        if (adData.isBrandAd) {
            return AcsAdUtils.getAdUrl(adData)
        }
        return MixAdUtils.getDownloadUrl(adData)
    }

    override fun getAppInfo(): AppInfo? {
        return adData.getAppInfo()
    }

    override fun getChainId(): String? {
        return adData.getChainId()
    }

    override fun getCreative(): Int {
        return adData.getCreative()
    }

    override fun getCustomReqId(): String {
        // The !! makes this throw when the ad has no media request id; callers cannot get null
        // from here.
        return getMediaReqId()!!
    }

    override fun getEcpm(): Long {
        return adData.getEcpm()
    }

    override fun getMediaReqId(): String? {
        return adData.getMediaReqId()
    }

    override fun getPkg(): String? {
        return adData.getPkg()
    }

    override fun getPosId(): String? {
        return adData.getPosId()
    }

    override fun getRawAdData(): IAdData {
        return adData
    }

    override fun getReqId(): String {
        // Throws when the ad's request id is null, unlike getAdReqId, which passes null through.
        return getAdReqId()!!
    }

    override fun getTraceId(): String? {
        return adData.getTraceId()
    }

    override fun getUiType(): Int {
        return adData.uiType
    }

    override fun isAdValid(): Boolean {
        return adData.isAdValid
    }

    protected fun setCtaPending(pending: Boolean) {
        this.ctaPending = pending
    }

    /**
     * Returns the root view, or null if any step throws. Every value in the attributes equal to
     * Int.MAX_VALUE or Float.MAX_VALUE is treated as unset and leaves the layout default in place.
     * Call suppressCta before this method if the button must stay hidden.
     */
    override fun buildTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): View? {
        try {
            resetContext(context)
            // Screen-lock checking is turned on only for the lock-screen scene, and is left as it
            // was when no attributes are given.
            templateAdViewAttributes?.let { needCheckScreenLock = it.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN }
            // The layout is inflated only on the first build; later builds rebind the same view
            // tree.
            if (templateAdViewRootContainer == null) {
                this.templateAdViewRootContainer = LayoutInflater.from(context).inflate(R.layout.templatead_iconads_mix, null) as ViewGroup
            }
            templateAdViewRootContainer?.apply {
                adContainer = findViewById(R.id.ad_container)
                adContainer?.apply {
                    // Each area is registered with its own ActionArea so that clickListener can
                    // tell which part was tapped.
                    MixAdUtils.setOnActionListener(this, ActionArea.ACTION_AREA_BLANK, adData, clickListener, null)
                }

                val ivMedia = findViewById<ImageView>(R.id.ad_media_view)
                val url = adData.getPicUrl()
                AdImageUtils.loadImageIntoView(context, url, ivMedia, context.getDrawable(R.drawable.ad_bg_media_fail))
                AdLogUtils.d(TAG, "loadImageIntoView url >> " + url)
                MixAdUtils.setOnActionListener(ivMedia, ActionArea.ACTION_AREA_ICON, adData, clickListener, null)

                val tvTitle = findViewById<TextView>(R.id.icon_ad_title)
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.ad_header_text_color))
                tvTitle.text = adData.getTitle()
                MixAdUtils.setOnActionListener(tvTitle, ActionArea.ACTION_AREA_TITLE, adData, clickListener, null)

                val llAd = findViewById<LinearLayout>(R.id.ad_ll)
                val ivCorner = findViewById<View>(R.id.iv_ad_download)
                var cta = false
                // Position config decides whether the button and the corner mark are shown. When
                // there is no config for this position, the button stays hidden and the corner
                // mark keeps its layout visibility.
                AdStrategyDelegate.getPosIdInfoData(adData.getPosId())?.apply {
                    cta = isShowInstallButton != 0
                    ivCorner.visibility = if (isShowCornerMark != 0L) View.VISIBLE else View.GONE
                }
                bindAdLogo(this)

                // The button card and its strategy are set up only in this branch, so ads without
                // a button never register for download progress or bind the Activity lifecycle.
                if (cta && !ctaSuppressed) {
                    val adBtnContainer = findViewById<CardView>(R.id.ad_cta_cardview).apply {
                        visibility = View.VISIBLE
                    }
                    styleCtaButton(context, findViewById(R.id.ad_cta_btn), templateAdViewAttributes)
                    templateAdViewAttributes?.apply {
                        if (buttonMarginTop != Int.MAX_VALUE) {
                            val layoutParams = adBtnContainer.layoutParams as LinearLayout.LayoutParams
                            layoutParams.topMargin = buttonMarginTop
                            adBtnContainer.layoutParams = layoutParams
                        }
                    }
                }

                templateAdViewAttributes?.apply {
                    var backgroundColor = backgroundColor
                    var titleTextLines = titleTextLines
                    val titleTextMinLines = titleTextMinLines
                    val titleTextMaxlines = titleTextMaxLines
                    var titleTextColor = titleTextColor
                    val titleTextSize = titleTextSize
                    var titleTextSizeUnit = titleTextSizeUnit
                    val titleMarginTop = titleMarginTop
                    val titleTextGravity = titleTextGravity
                    val titleHeight = titleHeight
                    val titleWidth = titleWidth
                    val titleLineHeight = titleLineHeight

                    val iconSize = iconSize
                    val iconRadius = iconRadius

                    val adCardWidth = adCardWidth
                    val adCardHeight = adCardHeight
                    val adCardGravity = adCardGravity

                    if (backgroundColor != Int.MAX_VALUE) {
                        adContainer?.setBackgroundColor(backgroundColor)
                    }

                    // setLines, setMinLines and setMaxLines are applied in that order, so each
                    // later one overrides the matching bound set by an earlier one.
                    if (titleTextLines != Int.MAX_VALUE) {
                        tvTitle.setLines(titleTextLines)
                    }
                    if (titleTextMinLines != Int.MAX_VALUE) {
                        tvTitle.setMinLines(titleTextMinLines)
                    }
                    if (titleTextMaxlines != Int.MAX_VALUE) {
                        tvTitle.setMaxLines(titleTextMaxlines)
                    }
                    if (titleTextColor != Int.MAX_VALUE) {
                        tvTitle.setTextColor(titleTextColor)
                    }
                    if (titleTextSize != Float.MAX_VALUE) {
                        tvTitle.setTextSize(titleTextSizeUnit, titleTextSize)
                    }
                    if (titleMarginTop != Int.MAX_VALUE) {
                        val layoutParams = tvTitle.layoutParams as LinearLayout.LayoutParams
                        layoutParams.topMargin = titleMarginTop
                    }
                    if (titleTextGravity != Int.MAX_VALUE) {
                        tvTitle.gravity = titleTextGravity
                    }
                    if (titleWidth != Int.MAX_VALUE || titleHeight != Int.MAX_VALUE) {
                        val layoutParams = tvTitle.layoutParams as LinearLayout.LayoutParams
                        if (titleWidth != Int.MAX_VALUE) {
                            layoutParams.width = titleWidth
                        }
                        if (titleHeight != Int.MAX_VALUE) {
                            layoutParams.height = titleHeight
                        }
                        tvTitle.layoutParams = layoutParams
                    }
                    // setLineHeight exists only from API 28. Older versions get the same effect
                    // from extra line spacing: a line height of 60 px with text size 42 px gives
                    // 18 px extra at multiplier 1.0.
                    if (titleLineHeight != Int.MAX_VALUE) {
                        if (Build.VERSION.SDK_INT >= 28) {
                            tvTitle.setLineHeight(titleLineHeight)
                            tvTitle.includeFontPadding = false
                        } else {
                            tvTitle.setLineSpacing(titleLineHeight - tvTitle.textSize, 1.0f)
                        }
                    }

                    if (adCardWidth != Int.MAX_VALUE) {
                        val layoutParams = llAd.layoutParams as FrameLayout.LayoutParams
                        layoutParams.width = adCardWidth
                    }
                    if (adCardHeight != Int.MAX_VALUE) {
                        val layoutParams = llAd.layoutParams as FrameLayout.LayoutParams
                        layoutParams.height = adCardHeight
                    }
                    if (adCardGravity != Int.MAX_VALUE) {
                        llAd.gravity = adCardGravity
                    }
                    // Icon size is applied to both width and height, so the icon card stays
                    // square.
                    val ivMediaCardView = findViewById<CardView>(R.id.icon_ad_card)
                    if (iconSize != Int.MAX_VALUE) {
                        val layoutParams = ivMediaCardView.layoutParams
                        layoutParams.width = iconSize
                        layoutParams.height = iconSize
                        ivMediaCardView.layoutParams = layoutParams
                    }
                    if (iconRadius != Int.MAX_VALUE) {
                        ivMediaCardView.radius = iconRadius.toFloat()
                    }
                }
                if (Build.VERSION.SDK_INT > 29) {
                    this.setForceDarkAllowed(false)
                }
                // Registers this object as the monitor listener; onExpose closes the monitor again
                // after the first exposure.
                adContainer?.openViewMonitor(getPosId(), needCheckAdViewCoverInsert(), this@MixIconTemplateAd)
                return this
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "buildTemplateView...", e)
        }
        return null
    }

    /**
     * Only pause and resume do any work: they forward to the action strategy with the registered
     * callback. When no strategy is bound, the !! throws and the error is caught and logged.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AdLogUtils.d(TAG, "onActivityCreated...")
        }

        override fun onActivityDestroyed(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityDestroyed...")
        }

        override fun onActivityPaused(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityPaused...")
            try {
                actionStrategy!!.pause(adData.getPkg(), progressCallback)
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "onActivityPaused:", e)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityResumed...")
            try {
                actionStrategy!!.resume(adData.getPkg(), progressCallback)
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "onActivityResumed:", e)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            AdLogUtils.d(TAG, "onActivitySaveInstanceState...")
        }

        override fun onActivityStarted(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityStarted...")
        }

        override fun onActivityStopped(activity: Activity) {
            AdLogUtils.d(TAG, "onActivityStopped...")
        }
    }

    /**
     * Shared by every tappable area. The area comes from the view's tag and falls back to
     * ACTION_AREA_UNKNOWN when the tag is missing or is not an ActionArea.
     */
    private val clickListener = object : NoDoubleClickListener() {
        override fun onNoDoubleClick(view: View) {
            try {
                var actionArea = ActionArea.ACTION_AREA_UNKNOWN
                if (view.tag != null && view.tag is ActionArea) {
                    actionArea = view.tag as ActionArea
                }
                if (AdLogUtils.isAdLogOpen()) {
                    this@MixIconTemplateAd.logActionArea(actionArea, "actionStrategy:$actionStrategy")
                }
                // CTA taps go to the strategy along with the current download status and mark a
                // pending CTA. Every other area goes through MixAdClickActionUtil with the
                // template delegate. onAdClick runs in both cases.
                when (actionArea) {
                    ActionArea.ACTION_AREA_CTA -> {
                        setCtaPending(true)
                        actionStrategy?.onClick(mContext, downloadStatus, adData)
                    }
                    else -> {
                        MixAdClickActionUtil.onMixAdClick(mContext, actionArea, adData, mMixAdActionTemplateDelegate, needCheckScreenLock)
                    }
                }
                onAdClick()
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "onViewClickListener...", e)
            }
        }
    }

    /**
     * Size, radius and colour attributes are applied at once, while the button's text, state,
     * progress and click listener are set in a posted task. That task runs after
     * bindActionStrategy has reset downloadStatus, so it reads whatever status has arrived by
     * then.
     */
    private fun styleCtaButton(context: Context?, button: DownloadProgressButton?, templateAdViewAttributes: TemplateAdViewAttributes?) {
        button?.apply {
            post { setupCtaButton(this, this@MixIconTemplateAd, templateAdViewAttributes) }
            templateAdViewAttributes?.apply {
                // The button's parent is a CardView in this layout. The card's size and radius are
                // only changed when that holds, and the cast to LinearLayout.LayoutParams relies
                // on the card sitting in a LinearLayout.
                val cardView = (parent as? CardView)
                if (buttonWidth != Int.MAX_VALUE) {
                    val layoutParams: FrameLayout.LayoutParams = button.layoutParams as FrameLayout.LayoutParams
                    layoutParams.width = buttonWidth
                    button.layoutParams = layoutParams
                }
                if (buttonHeight != Int.MAX_VALUE) {
                    val layoutParams: FrameLayout.LayoutParams = button.layoutParams as FrameLayout.LayoutParams
                    layoutParams.height = buttonHeight
                    button.layoutParams = layoutParams
                }

                if (buttonTextSize != Float.MAX_VALUE) {
                    button.setTextSize(buttonTextSizeUnit, buttonTextSize)
                }

                if (buttonCardViewWidth != Int.MAX_VALUE && cardView != null) {
                    val layoutParams = cardView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = buttonCardViewWidth
                    cardView.layoutParams = layoutParams
                }
                if (buttonCardViewHeight != Int.MAX_VALUE && cardView != null) {
                    val layoutParams = cardView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = buttonCardViewHeight
                    cardView.layoutParams = layoutParams
                }

                // The radius goes to both the button and its card, so the card's clipping matches
                // the button's corners.
                if (buttonRadius != Int.MAX_VALUE) {
                    button.setButtonRadius(buttonRadius.toFloat())
                    button.invalidate()

                    cardView?.apply { radius = buttonRadius.toFloat() }
                }
                if (buttonBackgroundColorNormal != Int.MAX_VALUE) {
                    button.setBackgroundColorNormal(buttonBackgroundColorNormal)
                }
                if (buttonBackgroundColorFinish != Int.MAX_VALUE) {
                    button.setBackgroundColorFinish(buttonBackgroundColorFinish)
                }
                if (buttonBackgroundColor != Int.MAX_VALUE) {
                    button.setProgressBackgroundColor(buttonBackgroundColor)
                }
                if (buttonBackgroundSecondColor != Int.MAX_VALUE) {
                    button.setProgressBackgroundSecondColor(buttonBackgroundSecondColor)
                }
                if (buttonTextColorNormal != Int.MAX_VALUE) {
                    button.setTextColorNormal(buttonTextColorNormal)
                }
                if (buttonTextColorFinish != Int.MAX_VALUE) {
                    button.setTextColorFinish(buttonTextColorFinish)
                }
                if (buttonTextColor != Int.MAX_VALUE) {
                    button.setTextNotCoverColor(buttonTextColor)
                }
                if (buttonTextCoverColor != Int.MAX_VALUE) {
                    button.setTextCoverColor(buttonTextCoverColor)
                }
            }
        }
        bindActionStrategy(context, button)
    }

    /**
     * Resets the status to -1 and unregisters any earlier callback first, so a rebuild never
     * leaves two callbacks driving the button. A Browser strategy is used when a template delegate
     * exists, otherwise Oaps when OapsDownloadManager supports the ad, otherwise Normal.
     */
    private fun bindActionStrategy(context: Context?, mDownloadButton: DownloadProgressButton?) {
        try {
            downloadStatus = -1
            actionStrategy?.unregister(adData.getPkg(), progressCallback)
            AdLogUtils.d(TAG, "buildTemplateView-->mMixAdActionTemplateDelegate>>$mMixAdActionTemplateDelegate")
            actionStrategy = mMixAdActionTemplateDelegate?.let { BrowserActionStrategy(adData, it, needCheckScreenLock) } ?: run {
                if (OapsDownloadManager.getInstance().isOapsSupported(adData)) {
                    OapsActionStrategy(adData, needCheckScreenLock)
                } else {
                    NormalActionStrategy(adData, needCheckScreenLock)
                }
            }

            // The callback holds the button that was passed in, so progress always redraws the
            // button from the latest build.
            progressCallback = ProgressCallback { status: Int, levelPercent: Int, percent: Float -> onDownloadProgress(mDownloadButton, this, status, levelPercent, percent) }
            actionStrategy!!.register(adData.getPkg(), progressCallback)
            // resume straight after register lets the strategy report the current state, so a
            // download already in progress shows on a fresh button.
            actionStrategy!!.resume(adData.getPkg(), progressCallback)
            // Pause and resume forwarding needs an Activity; with any other context the strategy
            // stays registered but is never paused.
            if (context is Activity) {
                bindActivityLifecycle(context)
            } else {
                AdLogUtils.w(TAG, "context is not activity, can not register oaps!")
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "buildTemplateView:", e)
        }
    }

    /**
     * Activity.registerActivityLifecycleCallbacks exists only from API 29, so on older versions
     * nothing is bound. Any earlier binding is removed first, so at most one Activity holds these
     * callbacks.
     */
    private fun bindActivityLifecycle(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            unbindActivityLifecycle()
            activityRef = WeakReference(activity)
            activity.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            AdLogUtils.d(TAG, "bindActivityLifecycle...activity=$activity")
        }
    }

    /**
     * When the Activity has already been collected, get() returns null and there is nothing to
     * unregister. The reference is cleared either way.
     */
    private fun unbindActivityLifecycle() {
        if (Build.VERSION.SDK_INT >= 29) {
            var activity: Activity? = null
            activityRef?.apply {
                activity = this.get()
                clear()
                activityRef = null
            }
            activity?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            AdLogUtils.d(TAG, "unBindActivityLifecycle...activity=$activity")
        }
    }

    override fun getChannel(): Int {
        // This channel value is passed into the ad-logo parameters in bindAdLogo.
        return 5
    }

    override fun isViewCover(isCover: Boolean) {

    }

    /**
     * The logo label is filled only when the ad has compliance info; otherwise the view keeps its
     * inflated state.
     */
    private fun bindAdLogo(containerView: ViewGroup) {
        val tvAdLogo = containerView.findViewById<TextView>(R.id.ad_logo_text)
        val complianceInfo = adData.getComplianceInfo()
        if (complianceInfo != null) {
            ADLogoTvHelper.setAdLogoTvInfo(tvAdLogo,
                ADLogoParams.Builder()
                    .setChannel(getChannel())
                    .setOnlyShowInRussia(true)
                    .setType(2)
                    .setErId(complianceInfo.getErid())
                    .setUrl(complianceInfo.getAdvertiserInfoUrl()).build()
            )
        }
    }

    /**
     * Only affects builds that start after this call; a button that is already shown stays as it
     * is.
     */
    fun suppressCta() {
        ctaSuppressed = true
    }

    companion object {
        private const val TAG = "MixTemplateIconAd"

        /**
         * Runs as a posted task on the button. Status 2 restores the resume label in state 2; any
         * other status shows the ad's button text in state 0. The last known progress is
         * re-applied in either case. Errors are caught and logged so a failed setup cannot crash
         * the UI thread.
         */
        private fun setupCtaButton(button: DownloadProgressButton,
            ad: MixIconTemplateAd,
            attributes: TemplateAdViewAttributes?) {
            try {
                with(button) {
                    setIsNormal(false)
                    AdLogUtils.d(TAG, "setCallToActionView..." + ad.adData.getBtnText() + ", mStatus=" + ad.downloadStatus)
                    MixAdUtils.setOnActionListener(this, ActionArea.ACTION_AREA_CTA, ad.adData, ad.clickListener, null)
                    if (ad.downloadStatus == 2) {
                        setCurrentResume()
                        setState(2)
                    } else {
                        setCurrentText(ad.adData.getBtnText())
                        setState(0)
                    }
                    attributes?.apply {
                        if (buttonIconTextSize != Float.MAX_VALUE) {
                            this@with.setIconTextSize(buttonIconTextSizeUnit, buttonIconTextSize)
                        }
                    }
                    this@with.setProgress(ad.progress)
                }
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, e)
            }
        }

        /**
         * downloadStatus and progress are updated at once, but shownStatus changes only when the
         * posted redraw runs, so updateButtonState can compare a new status with the one last
         * drawn. When the button is null nothing is posted and shownStatus keeps its old value.
         */
        private fun onDownloadProgress(button: DownloadProgressButton?, ad: MixIconTemplateAd, status: Int, levelPercent: Int, percent: Float) {
            AdLogUtils.d(TAG, "onProgressCallback...status>>$status, percent>>$percent")
            button?.apply {
                if (ad.downloadStatus == status && status != 0 && status != -1 && status != 8 && status != 2) {
                    // A repeated status is ignored, except for 0, -1, 8 and 2
                    AdLogUtils.d(TAG, "has sam status>>" + ad.downloadStatus)
                    // This return leaves the whole function, so a dropped repeat also leaves
                    // downloadStatus and progress unchanged. For example, two status-3 callbacks
                    // in a row: the second changes nothing.
                    return
                }
                post {
                    updateButtonState(status, this, percent, ad, levelPercent)
                    ad.shownStatus = status
                }
            }
            ad.downloadStatus = status
            ad.progress = percent
        }

        /**
         * Status 1 returns before the try, so it redraws nothing and leaves ctaPending set. Every
         * other status, including values not listed here, clears ctaPending after its branch runs.
         */
        private fun updateButtonState(status: Int, button: DownloadProgressButton, progress: Float, ad: MixIconTemplateAd, levelPercent: Int) {
            if (status == 1) {
                return
            }
            try {
                when (status) {
                    -1 -> {
                        ad.downloadReported = false
                        button.setCurrentText(ad.adData.getBtnText())
                        button.setState(0)
                        // A pending CTA tap on an Oaps strategy with no network is redone as a
                        // direct CTA click with no template delegate, and ctaPending is cleared so
                        // this happens only once.
                        if (ad.ctaPending) {
                            if (ad.actionStrategy != null && ad.actionStrategy is OapsActionStrategy
                                && !ConnMgrTool.isNetAvailable(ad.mContext)
                            ) {
                                ad.ctaPending = false
                                MixAdClickActionUtil.onMixAdClick(ad.mContext, ActionArea.ACTION_AREA_CTA, ad.adData, null, ad.needCheckScreenLock)
                            }
                        }
                    }

                    0 -> {
                        button.setProgressText("", progress)
                        button.setProgress(progress)
                        button.setState(1)
                        // Status 0 repeats on every progress tick, so this flag limits
                        // reportDownload to the first tick of each run.
                        if (!ad.downloadReported) {
                            ad.downloadReported = true
                            MixReportUtils.reportDownload(ad.mContext, ad.adData)
                        }
                    }

                    2 -> {
                        button.setCurrentResume()
                        button.setState(2)
                        button.setProgress(progress)
                    }

                    3 -> {
                        button.setProgress(progress)
                        button.setState(3)
                        MixReportUtils.reportDownloadResult(ad.mContext, "1", levelPercent, ad.adData)
                    }

                    4 -> {
                        // Reports a successful download only when moving into 4 from another drawn
                        // status. reportInstall below is sent on every status 4 that reaches here.
                        if (ad.shownStatus != 4) {
                            MixReportUtils.reportDownloadResult(ad.mContext, "1", levelPercent, ad.adData)
                        }
                        button.setCurrentInstalling()
                        button.setProgress(progress)
                        button.setState(3)
                        MixReportUtils.reportInstall(ad.mContext, ad.adData)
                    }

                    5 -> {
                        button.setCurrentTextOpen()
                        button.setProgress(progress)
                        button.setState(3)
                        MixReportUtils.reportInstallRes(ad.mContext, "1", 0, ad.adData)
                    }

                    8 -> {
                        // A failure after status 4 counts as an install failure. Any other earlier
                        // status, except an 8 already drawn, counts as a download failure. A
                        // repeated 8 passes the filter in onDownloadProgress but reports nothing
                        // again.
                        if (ad.shownStatus == 4) {
                            MixReportUtils.reportInstallRes(ad.mContext, "0", levelPercent, ad.adData)
                        } else if (ad.shownStatus != 8) {
                            MixReportUtils.reportDownloadResult(ad.mContext, "0", levelPercent, ad.adData)
                        }
                        button.setCurrentResume()
                        button.setState(2)
                        button.setProgress(progress)
                    }
                }
                ad.ctaPending = false
            } catch (e: Throwable) {
                AdLogUtils.e(TAG, e)
            }
        }
    }
}
