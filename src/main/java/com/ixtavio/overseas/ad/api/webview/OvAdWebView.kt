package com.ixtavio.overseas.ad.api.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.webview.jsbridge.OvAdJavaInterface

/**
 * The web view of H5 ads: the page talks to the SDK through OvAdJavaInterface, and every link the
 * page opens is handed to the jump callback instead of loading in place.
 */
@SuppressLint("SetJavaScriptEnabled")
class OvAdWebView(context: Context) : WebView(context) {

    interface WebJumpCallback {
        fun beforeJump(jumpUrl: String)
        fun afterJump(jumpUrl: String)
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    fun addJavascriptInterface(ad: IAdEntity, callback: OvAdJavaInterface.IAdSenseAdCallback) {
        addJavascriptInterface(OvAdJavaInterface(ad, callback), OvAdJavaInterface.NAME)
    }

    /** Loads the offline page when useOffline is set and there is one, else the url. */
    fun loadUrl(url: String, offlineUrl: String, useOffline: Boolean, callback: WebJumpCallback) {
        val first = if (useOffline && offlineUrl.isNotEmpty()) offlineUrl else url
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val jumpUrl = request.url.toString()
                if (jumpUrl == first) return false
                callback.beforeJump(jumpUrl)
                callback.afterJump(jumpUrl)
                return true
            }
        }
        loadUrl(first)
    }
}
