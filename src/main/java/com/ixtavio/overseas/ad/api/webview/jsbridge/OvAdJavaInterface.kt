/*
 * Is the object an H5 ad page calls under the name NAME. Each @JavascriptInterface method forwards
 * the page's call to the IAdSenseAdCallback and turns null strings from JavaScript into empty
 * ones. getPosId gives the page its ad's slot id.
 */
package com.ixtavio.overseas.ad.api.webview.jsbridge

import android.webkit.JavascriptInterface
import com.ixtavio.overseas.ad.api.IAdEntity

/**
 * What an H5 ad's page calls (as window.OvAd): its fetch, expose and click, passed to the ad view.
 */
class OvAdJavaInterface(private val ad: IAdEntity, private val callback: IAdSenseAdCallback) {

    interface IAdSenseAdCallback {
        fun onH5Fetch(errorCode: Int, adsenseAdSpec: String)
        fun onH5Expose(errorCode: Int, jsonStr: String)
        fun onH5Click(clickArea: String, jsonStr: String)
    }

    /**
     * JavaScript may pass null or undefined strings. These reach the callback as "" so that the
     * callback's non-null parameters hold.
     */
    @JavascriptInterface
    fun onFetch(errorCode: Int, adsenseAdSpec: String?) = callback.onH5Fetch(errorCode, adsenseAdSpec ?: "")

    @JavascriptInterface
    fun onExpose(errorCode: Int, jsonStr: String?) = callback.onH5Expose(errorCode, jsonStr ?: "")

    @JavascriptInterface
    fun onClick(clickArea: String?, jsonStr: String?) = callback.onH5Click(clickArea ?: "", jsonStr ?: "")

    @JavascriptInterface
    fun getPosId(): String = ad.posId

    companion object {
        /**
         * The global name under which OvAdWebView registers this object for the page.
         */
        const val NAME = "OvAd"
    }
}
