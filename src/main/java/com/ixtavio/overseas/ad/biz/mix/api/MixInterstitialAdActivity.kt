/*
 * Shows a full-screen interstitial ad for the ad position passed in the "adPos" extra. onCreate
 * looks up the AdData in MixInterstitialAdManager's map and copies its picture URL, store URI and
 * compliance info into fields. It then sets up an immersive window, inflates the layout and opens
 * a view monitor on the AdFrameLayout. A coroutine on the IO dispatcher fetches a bitmap with
 * Glide and crops it when it is larger than the screen. It then switches to the main thread to add
 * the image, close button and ad logo. Exposure, click, close and dismiss events go to
 * MixInterstitialAdManager, and onDestroy cancels the load and releases the manager.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.Utils
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.utils.ADLogoParams
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixInterstitialAdManager
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MixInterstitialAdActivity : BaseFullScreenAdActivity(), IViewMonitorListener {
    /**
     * Key into MixInterstitialAdManager's ad data map, also passed to the view monitor; set to an
     * empty string when the intent has no "adPos" extra.
     */
    var posId: String? = null
    var adData: AdData? = null
    /**
     * Both layouts are assigned in initViews, so anything touching them must run after
     * setContentView there.
     */
    private lateinit var adFrameLayout: AdFrameLayout
    private lateinit var adContentLayout: RelativeLayout
    /**
     * Holds picUrl only when both storeUri and picUrl are non-empty; for example, storeUri "" with
     * a picUrl set still gives "", and missing AdData also gives "".
     */
    var interstitialPicUrl: String? = null
    var interstitialStoreUri: String? = null
    var complianceInfo: ComplianceInfo? = null
    /**
     * Kept so onDestroy can cancel the image load, because the coroutine scope is created ad hoc
     * and is not tied to the activity lifecycle.
     */
    private var loadJob: Job? = null
    private val TAG = "MixInterstitialAdActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        // Any exception during lookup or view setup is logged and the activity is finished, so no
        // half-built ad stays on screen.
        try {
            posId = intent.getStringExtra("adPos") ?: ""
            val data = MixInterstitialAdManager.getAdDataMap()[posId]
            adData = data
            interstitialPicUrl = if (data?.storeUri?.isNotEmpty() == true && adData?.picUrl?.isNotEmpty() == true) {
                adData?.picUrl
            } else {
                ""
            }
            interstitialStoreUri = adData?.storeUri
            complianceInfo = adData?.complianceInfo
            AdLogUtils.d(TAG,"interstitialPicUrl:$interstitialPicUrl, interstitialStoreUri:$interstitialStoreUri, complianceInfo:$complianceInfo")
            initViews()
            // Runs after setContentView and ORs extra flags onto those the decor view already
            // reports, so the flags set in setupWindow are kept.
            applyImmersiveMode(this)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
            finish()
        }
    }

    /**
     * Called by the view monitor opened in initViews; the monitor is closed before the exposure is
     * reported to the manager.
     */
    override fun onExpose() {
        AdLogUtils.i(TAG, "onExpose...")
        closeViewMonitor()
        MixInterstitialAdManager.onAdExpose()
    }

    /**
     * Cover-state changes from the monitor are ignored.
     */
    override fun isViewCover(isCover: Boolean) {

    }

    /**
     * Refreshes the fields from the new intent's position but does not rebuild views or start a
     * new image load, so what is already shown stays as it is.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            posId = it.getStringExtra("adPos") ?: ""
            val data = MixInterstitialAdManager.getAdDataMap()[posId]
            adData = data
            interstitialPicUrl = if (data?.storeUri?.isNotEmpty() == true && adData?.picUrl?.isNotEmpty() == true) {
                adData?.picUrl
            } else {
                ""
            }
            interstitialStoreUri = adData?.storeUri
            complianceInfo = adData?.complianceInfo
            AdLogUtils.d(TAG,"interstitialPicUrl:${interstitialPicUrl}, interstitialStoreUri:$interstitialStoreUri, complianceInfo:${complianceInfo}")
        }
    }

    /**
     * Called before initViews because Android requires requestWindowFeature to run before any
     * content is set on the window.
     */
    private fun setupWindow() {
        try {
            // Display-cutout modes exist only from API 28, so the short-edges mode is set only
            // there, letting content extend into the cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
            window.setFormat(PixelFormat.TRANSLUCENT)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            decorView.systemUiVisibility = uiOptions
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    private fun initViews() {
        // Hides status and navigation bars through the compat insets controller as well as through
        // the legacy flags.
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        setContentView(R.layout.activity_interstitial_pic)
        adFrameLayout = findViewById<AdFrameLayout>(R.id.frameInterstitial)
        adContentLayout = findViewById<RelativeLayout>(R.id.contentRelativeLayout)
        openViewMonitor()
        loadInterstitialImage()
    }

    private fun loadInterstitialImage() {
        val interstitialImageView = ImageView(this)
        // Glide's submit().get() blocks until the bitmap is ready, which is why this runs on the
        // IO dispatcher rather than the main thread.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // The bitmap is loaded from interstitialStoreUri.
                val pictureBitmap = Glide.with(this@MixInterstitialAdActivity).asBitmap().load(interstitialStoreUri)
                    .submit().get()
                AdLogUtils.d(TAG, "addInterstitialImageView  pictureBitmap$pictureBitmap ")
                if (pictureBitmap == null) {
                    AdLogUtils.e(
                        TAG,
                        "show  adServer Interstitial Ad err!!! $interstitialStoreUri  $interstitialPicUrl"
                    )
                    finish()
                }
                val screenWidth: Int = WinMgrTool.getScreenWidth(this@MixInterstitialAdActivity)
                val screenHeight: Int = WinMgrTool.getScreenHeight(this@MixInterstitialAdActivity)
                var cropBitmap = pictureBitmap
                // Crops only when either dimension exceeds the screen; for example, 1440x2560 on a
                // 1080x2340 screen is cropped, while 1080x1920 is used as is. The height is passed
                // before the width.
                if (pictureBitmap.width > screenWidth || pictureBitmap.height > screenHeight) {
                    cropBitmap = Utils.cropBitmap(pictureBitmap, screenHeight, screenWidth, false)
                    AdLogUtils.d(
                        TAG,
                        "pictureBitmap.width " + pictureBitmap.width + "  pictureBitmap.height " + pictureBitmap.height
                                + "  cropBitmap.width:  " + cropBitmap.width + "  cropBitmap.height:  " + cropBitmap.height
                    )
                }
                // View changes must happen on the main thread, so adding the image and overlays
                // switches dispatcher here.
                withContext(Dispatchers.Main) {
                    try {
                        interstitialImageView.setImageBitmap(cropBitmap)
                        interstitialImageView.scaleType = ImageView.ScaleType.FIT_XY
                        adContentLayout.addView(
                            interstitialImageView, RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                        // Taps on the image are routed through MixAdUtils for the media action
                        // area of this AdData, and the callback reports a click to the manager.
                        MixAdUtils.setOnActionListener(interstitialImageView, ActionArea.ACTION_AREA_MEDIA, adData, {
                            MixInterstitialAdManager.onAdClick()
                        }, null)
                        // Added after the image so, as later RelativeLayout children, the close
                        // button and logo draw on top of it.
                        addCloseButton()
                        addAdLogo()
                    } catch (e: Exception) {
                        AdLogUtils.e(TAG, e)
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
                finish()
            }
        }
    }

    /**
     * Starts exposure tracking for posId with this activity as the listener, which receives
     * onExpose and isViewCover.
     */
    private fun openViewMonitor() {
        adFrameLayout.openViewMonitor(
            posId,
            false,
            this@MixInterstitialAdActivity
        )
    }

    private fun closeViewMonitor() {
        adFrameLayout.closeViewMonitor()
    }

    /**
     * Places the close icon at the top-left with 24dp left and 32dp top margins, converted to
     * pixels by WinMgrTool.dip2px.
     */
    private fun addCloseButton() {
        val closeImageView = ImageView(this)
        closeImageView.setImageResource(R.drawable.ad_ic_close_vast)
        val closeImageViewLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        closeImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        closeImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        closeImageViewLayoutParams.leftMargin = WinMgrTool.dip2px(this@MixInterstitialAdActivity, 24)
        closeImageViewLayoutParams.topMargin = WinMgrTool.dip2px(this@MixInterstitialAdActivity, 32)
        adContentLayout.addView(closeImageView, closeImageViewLayoutParams)
        closeImageView.setOnClickListener { v: View? -> onCloseClicked(this@MixInterstitialAdActivity, v) }
    }

    /**
     * Reports the close to the manager before finishing; onDestroy then also reports a dismissal.
     */
    private fun onCloseClicked(mixInterstitialAdActivity: MixInterstitialAdActivity, view: View?) {
        MixInterstitialAdManager.onAdClose()
        mixInterstitialAdActivity.finish()
    }

    /**
     * The load job is cancelled first, and manager callbacks are wrapped so that an exception
     * there cannot stop super.onDestroy from running.
     */
    override fun onDestroy() {
        loadJob?.cancel()
        try {
            MixInterstitialAdManager.onAdDismissed()
            MixInterstitialAdManager.release()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        super.onDestroy()
    }

    /**
     * Places the ad logo at the bottom-right with margins that mirror the close button; erid and
     * advertiser URL are null when complianceInfo is missing.
     */
    private fun addAdLogo() {
        val adLogoTextVastView =
            LayoutInflater.from(this@MixInterstitialAdActivity).inflate(R.layout.layout_ad_logo_text_vast, null)
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        //设置TV广告标识
        ADLogoTvHelper.setAdLogoTvInfo(
            adLogoTextVastView,
            ADLogoParams.Builder().setType(3).setOnlyShowInRussia(false)
                .setErId(complianceInfo?.erid)
                .setUrl(complianceInfo?.advertiserInfoUrl).build()
        )

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        params.rightMargin =  WinMgrTool.dip2px(this@MixInterstitialAdActivity, 24f)
        params.bottomMargin = WinMgrTool.dip2px(this@MixInterstitialAdActivity, 32f)
        adContentLayout.addView(adLogoTextVastView,params)
    }

    /**
     * 设置全面屏[activity]
     * @param activity Activity
     */
    private fun applyImmersiveMode(activity: Activity) {
        val window = activity.window
        // Reads the current visibility flags so the OR below adds bits without clearing any
        // already set.
        val flags = window.decorView.windowSystemUiVisibility
        activity.window.decorView.systemUiVisibility = (flags
                /* 非全面屏手机 隐藏底部navigation bar */
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                /* 全面屏手机 隐藏新出现的 navigation bar 和 状态栏*/
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                /* hidden STATUS_BAR_DISABLE_HOME / _BACK / _RECENT bits */
                or 0x1600000)
    }
}
