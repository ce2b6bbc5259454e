package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.ixtavio.overseas.ad.api.FeedbackReason
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import java.lang.ref.WeakReference

/**
 * The dialog a closed ad asks its feedback in; the callback gets the reason it is closed for.
 */
object AdFeedbackDialogInstance {

    /** The dialog on screen and the context it was shown on. */
    private var shown: Pair<WeakReference<Context>, Dialog>? = null

    fun interface FeedbackCallback {
        fun onFeedback(reason: Int)
    }

    @JvmStatic
    @JvmOverloads
    fun showAdFeedbackDialog(context: Context, callback: FeedbackCallback, attributes: TemplateAdViewAttributes? = null) {
        try {
            shown = WeakReference(context) to AlertDialog.Builder(context)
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

    /** Dismisses the dialog shown on this activity (DialogLifecycleProcessor, when it is destroyed). */
    fun dismiss(activity: Activity) {
        val (owner, dialog) = shown ?: return
        if (owner.get() === activity) {
            dialog.dismiss()
            shown = null
        }
    }
}
