// Stand-in for the Usercentrics consent SDK: its banner. Each layer shows a plain dialog on an
// activity, and the user's answer (chosen by [UsercentricsBanner.answer]) comes back on the main
// thread, stored as the SDK stores it.
package com.usercentrics.sdk

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper

class UsercentricsBanner(private val context: Context, bannerSettings: BannerSettings? = null) {
    private val main = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null
    private var pending: Runnable? = null

    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) = show("Privacy", callback)

    fun showSecondLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) = show("Privacy settings", callback)

    fun dismiss() {
        pending?.let { main.removeCallbacks(it) }
        pending = null
        dialog?.dismiss()
        dialog = null
    }

    private fun show(title: String, callback: (UsercentricsConsentUserResponse?) -> Unit) {
        dismiss()
        dialog = (context as? Activity)?.let { Dialog(it).apply { setTitle(title); show() } }
        val accept = answer ?: return
        pending = Runnable {
            dismiss()
            callback(Usercentrics.saveConsents(context.applicationContext, accept))
        }.also { main.post(it) }
    }

    companion object {
        /** The user's answer: true accepts all, false denies all, null leaves the banner open. */
        @JvmField
        var answer: Boolean? = true
    }
}
