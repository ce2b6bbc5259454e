package com.ixtavio.overseas.ad.api.helper

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The app's live activities in the order they were created; the last one is on top.
 */
object ActivityStackHelper {
    private val stack = ArrayList<WeakReference<Activity>>()

    @Synchronized
    fun put(activity: Activity) {
        stack.add(WeakReference(activity))
    }

    @Synchronized
    fun remove(activity: Activity) {
        stack.removeAll { it.get() == null || it.get() === activity }
    }

    @Synchronized
    fun getTopActivity(): Activity? = stack.lastOrNull { it.get() != null }?.get()
}
