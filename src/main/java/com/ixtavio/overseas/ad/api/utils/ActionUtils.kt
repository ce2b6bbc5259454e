/*
 * Every launch goes through start. It adds FLAG_ACTIVITY_NEW_TASK, so a non-activity context such
 * as the application can start the activity, and it turns any exception, such as no app handling
 * the intent, into false.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IResultCallback
import com.ixtavio.overseas.ad.api.delegate.AdUrlType

/**
 * Starts the activities that an ad click leads to; each call says whether one was started.
 */
object ActionUtils {

    private const val TAG = "ActionUtils"

    @JvmStatic
    fun executeAppHome(context: Context, pkg: String?): Boolean {
        // A null package, or one with no launch intent, returns false without trying.
        val intent = pkg?.let { context.packageManager.getLaunchIntentForPackage(it) } ?: return false
        return start(context, intent)
    }

    @JvmStatic
    fun executeDeepLink(context: Context, url: String?): Boolean {
        // A null or empty url gives false without building an intent.
        if (url.isNullOrEmpty()) return false
        return start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens the url in a browser of the device. */
    @JvmStatic
    fun executeBrowserWeb(url: String?, adUrlType: AdUrlType, callback: IResultCallback) {
        val context = ContextHelper.getAppContext()
        // Short-circuits on a missing context or url, but the callback still runs and receives
        // false.
        val ok = context != null && !url.isNullOrEmpty() &&
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
        callback.onResult(adUrlType, ok)
    }

    @JvmStatic
    fun executeBrowserByIntent(context: Context, intent: Intent, adUrlType: AdUrlType, callback: IResultCallback) {
        // The caller's intent is changed, because start adds the new-task flag to it.
        callback.onResult(adUrlType, start(context, intent))
    }

    private fun start(context: Context, intent: Intent): Boolean = try {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        // The exception is logged with the intent's data uri and not rethrown.
        AdLogUtils.w(TAG, "start ${intent.data}", e)
        false
    }
}
