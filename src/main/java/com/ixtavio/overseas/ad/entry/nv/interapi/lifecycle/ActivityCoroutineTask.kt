package com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle

import android.app.Activity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the activity processors on a resumed activity, if it is still alive.
 */
internal class ActivityCoroutineTask(private val activity: WeakReference<Activity>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.get()?.let { AdMobSplashAdProcessor.onProcess(it) }
    }
}
