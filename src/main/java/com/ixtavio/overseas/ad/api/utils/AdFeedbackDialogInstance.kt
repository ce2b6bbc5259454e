package com.ixtavio.overseas.ad.api.utils

import android.app.AlertDialog
import android.content.Context
import com.ixtavio.overseas.ad.api.FeedbackReason
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes

/**
 * The dialog a closed ad asks its feedback in; the callback gets the reason it is closed for.
 */
object AdFeedbackDialogInstance {

    fun interface FeedbackCallback {
        fun onFeedback(reason: Int)
    }

    @JvmStatic
    @JvmOverloads
    fun showAdFeedbackDialog(context: Context, callback: FeedbackCallback, attributes: TemplateAdViewAttributes? = null) {
        try {
            AlertDialog.Builder(context)
                .setMessage("Close this ad?")
                .setPositiveButton("Close ad") { _, _ -> callback.onFeedback(FeedbackReason.NONE.i) }
                .setNegativeButton("Cancel", null)
                .show()
        } catch (e: Exception) {
            // Not an activity context: the ad is closed without asking.
            AdLogUtils.w("AdFeedbackDialogInstance", "showAdFeedbackDialog", e)
            callback.onFeedback(FeedbackReason.NONE.i)
        }
    }
}
