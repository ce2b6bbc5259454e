/*
 * Opens a url in a web view inside a full-screen dialog over the given activity, and reports the
 * outcome through Callback exactly once per call.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * Opens an ad's url in the SDK's own web view, full screen over the activity that was clicked.
 */
object WebViewOpener {

    enum class Ret { SUCCESS, FAIL }

    interface Callback {
        fun onComplete(ret: Ret, msg: String)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String, callback: Callback) {
        // A non-activity context, a finishing activity or an empty url fails at once, before any
        // view is made.
        if (context !is Activity || context.isFinishing || url.isEmpty()) {
            callback.onComplete(Ret.FAIL, "no activity or url")
            return
        }
        try {
            val webView = WebView(context)
            webView.webViewClient = WebViewClient()
            webView.settings.javaScriptEnabled = true
            webView.loadUrl(url)
            Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen).apply {
                setContentView(webView)
                // The web view lives only as long as the dialog.
                setOnDismissListener { webView.destroy() }
                show()
            }
            // SUCCESS means the dialog is showing, not that the page has loaded.
            callback.onComplete(Ret.SUCCESS, "")
        } catch (e: Exception) {
            AdLogUtils.w("WebViewOpener", "openUrl $url", e)
            // A null exception message is reported as "".
            callback.onComplete(Ret.FAIL, e.message ?: "")
        }
    }
}
