/*
 * Renders an app-open ad as an H5 page inside a web view and reacts to callbacks from the page's
 * JavaScript bridge. Both build hooks create the web view, register this view as the bridge
 * callback and load the ad's target URL. A jump from the page reports a web-view click and then
 * runs the shared click handling. The ad background colour is applied 500 ms after the fetch
 * callback, 100 ms after expose and 4 s after the web view is built, and each path also signals
 * render complete. destroy tears down the web view kept in adView.
 */
package com.ixtavio.overseas.ad.biz.mix.api.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.webview.OvAdWebView
import com.ixtavio.overseas.ad.api.webview.jsbridge.OvAdJavaInterface
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.AdEventDispatcher
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * H5 AppOpenAd
 */
class H5AppOpenAdView(mContext: Context, mAdData : AdData)  : AbstractAppOpenAdView(mContext, mAdData), OvAdJavaInterface.IAdSenseAdCallback {
    private val TAG = "OVERSEAS_AD:RENDER_VIEW:H5AppOpenAdView"

    /**
     * Set by addWebView; destroy only tears it down when it is a WebView.
     */
    var adView: View? = null

    override fun buildAdView(w: Int, h: Int): View {
        return addWebView()
    }

    override fun onPrepared() {
    }

    /**
     * h5渲染完成回调
     */
    override fun onH5Fetch(errorCode: Int, adsenseAdSpec: String) {
        AdLogUtils.i(TAG, "onH5Fetch cost time after init = ${System.currentTimeMillis() - initViewTime} errorCode = $errorCode, adsenseAdSpec = $adsenseAdSpec")
        // Posted on this view, so the colour change and onRenderComplete run on the UI thread 500
        // ms after the fetch callback.
        postDelayed({
            applyBackgroundColorAfterFetch(this)
        }, 500)
    }

    /**
     * h5曝光回调
     */
    override fun onH5Expose(errorCode: Int, jsonStr: String) {
        AdLogUtils.i(TAG, "onH5Expose cost time after init = ${System.currentTimeMillis() - initViewTime} errorCode = $errorCode, jsonStr = $jsonStr")
        // Same path as onH5Fetch but with a 100 ms delay, so expose can trigger the background
        // change sooner than fetch.
        postDelayed({
            applyBackgroundColorAfterExpose(this)
        }, 100L)
    }

    /**
     * Only logs; click reporting for the page happens in beforeJump.
     */
    override fun onH5Click(clickArea: String, jsonStr: String) {
        AdLogUtils.i(TAG, "onH5Click  time after init = ${System.currentTimeMillis() - initViewTime}, clickArea = $clickArea, jsonStr ")
    }

    override fun getTAG(): String {
        return TAG
    }

    private fun applyBackgroundColorAfterFetch(view: H5AppOpenAdView) {
        view?.apply {
            applyBackgroundColor()
        }
    }

    private fun applyBackgroundColorAfterExpose(view: H5AppOpenAdView) {
        view?.apply {
            applyBackgroundColor()
        }
    }

    private fun addWebView() : View {
        AdLogUtils.i(TAG, "addWebView...url = ${adData.targetUrl}")
        val adWebView = OvAdWebView(context)
        adWebView.setBackgroundColor(Color.TRANSPARENT)
        adView = adWebView

        try {
            // The bridge is registered before loadUrl, so it is already attached when the page
            // begins loading.
            adWebView.addJavascriptInterface(adData, this)
            // Null target or picture URLs fall back to empty strings, and the third argument is
            // true only when h5Engine equals 1.
            adWebView.loadUrl(adData.targetUrl?:"", adData.picUrl ?:"", adData.h5Engine == 1, object : OvAdWebView.WebJumpCallback {
                override fun afterJump(jumpUrl: String) {
                    AdLogUtils.i(TAG, "afterJump-->jumpUrl:" + jumpUrl)
                }

                override fun beforeJump(jumpUrl: String) {
                    AdLogUtils.i(TAG, "beforeJump-->jumpUrl:" + jumpUrl)
                    // Every jump the page attempts first reports a web-view click with
                    // JUMP_SUCCESS, then runs handleAdClick.
                    reportWebViewClick()
                    handleAdClick()
                }
            })
        } catch (th : Exception) {
            // A setup exception is only logged: the web view is still returned and the 4 s timer
            // below is still posted.
            AdLogUtils.e(TAG, "", th)
        }
        // Applies the background and signals render complete after 4 s, even if the page never
        // calls back.
        postDelayed({ setTransparentBackground(this@H5AppOpenAdView)},4000)
        return adWebView
    }

    private fun setTransparentBackground(view: H5AppOpenAdView) {
        try {
            view?.apply {
                // Opaque white first; applyBackgroundColor then sets the ad background colour
                // over it.
                setBackgroundDrawable(ColorDrawable(Color.WHITE))
                applyBackgroundColor()
            }
        } catch (th : Exception) {

        }
    }

    private fun reportWebViewClick(){
        AdLogUtils.i(TAG, "onWebViewClick...")
        // All four values are sent as strings of their enum values, and the report uses the
        // application context.
        val clickArea = ActionArea.ACTION_AREA_WEB_VIEW.value.toString()
        val clickType = EventEnums.EventType.EVENT_TYPE_WEB_VIEW.value.toString()
        val jumpResult = EventEnums.JumpResult.JUMP_SUCCESS.value.toString()
        val clickResultType = EventEnums.ClickResultType.WEB_URL.value.toString()
        val clickEvent = MonitorTrackEvent.Builder()
            .setClickResultType(clickResultType)
            .setJumpRet(jumpResult).build()
        MixReportUtils.reportClickArea(context.applicationContext, clickArea, clickType, jumpResult, clickEvent, adData, "")
        // The click event is dispatched only after the click report call.
        AdEventDispatcher.dispatchEvent(AdEventDispatcher.EVENT_CLICK)
    }

    override fun destroy() {
        // The parent's destroy runs before the web view held in adView is destroyed.
        super.destroy()
        adView?.let {
            if (it is WebView) {
                it.destroy()
            }
        }
    }

    override fun onReleased() {
    }

    /**
     * Can run up to three times (fetch, expose, timer), so onRenderComplete may be called more
     * than once. An exception is swallowed, and if setting the colour throws, onRenderComplete is
     * skipped.
     */
    private fun applyBackgroundColor() {
        try {
            setBackgroundColor(ContextCompat.getColor(context, R.color.ad_background_color))
            onRenderComplete()
        } catch (th: Exception) {

        }

    }

    override fun buildContentView(w: Int, h: Int): View {
        return addWebView()
    }

    override fun hideSkipAndLogoViews() {
        super.hideSkipAndLogoViews()
        // INVISIBLE rather than GONE, so the skip text and top logo keep their layout space.
        skipTextView?.visibility = View.INVISIBLE
        topLogoView?.visibility = View.INVISIBLE
    }


}
