/*
 * Handles activity and dialog lifecycle callbacks. Dialogs go straight to the dialog processor,
 * while each non-null activity starts a background IO task and is then passed to the debug overlay
 * manager.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle

import android.app.Activity
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.lifecycle.DialogLifecycleProcessor
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * des： 生命周期处理
 */
object ActivityLifecycleManager {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this

    fun processDialog(activity: Activity) {
        DialogLifecycleProcessor.onProcess(activity)
    }

    fun processActivity(activity: Activity?) {
        if (activity == null) {
            return
        }
        // The task holds the activity only through a weak reference and runs asynchronously, so
        // this method does not wait for it.
        WeakReference(activity).apply {
            CoroutineScope(Dispatchers.IO).launch(block = ActivityCoroutineTask(this))
        }
        try {
            // 处理调试悬浮按钮
            OvAdDebugManager.onProcessActivity(activity)
        } catch (ex: Exception) {
            AdLogUtils.w("ActivityLifeCycleProcessManager", "调试悬浮按钮处理失败", ex)
        }
    }

}
