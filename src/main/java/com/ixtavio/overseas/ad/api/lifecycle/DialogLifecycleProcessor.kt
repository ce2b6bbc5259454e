package com.ixtavio.overseas.ad.api.lifecycle

import android.app.Activity
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance

/**
 * Run when an activity is destroyed: the SDK's dialog shown on it is dismissed, so its window
 * does not leak.
 */
object DialogLifecycleProcessor : IActivityLifeCycleProcessor {
    override fun onProcess(activity: Activity) {
        AdFeedbackDialogInstance.dismiss(activity)
    }
}
