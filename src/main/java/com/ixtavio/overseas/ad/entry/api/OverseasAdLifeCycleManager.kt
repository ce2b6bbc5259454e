/*
 * Registers once for Android's activity lifecycle callbacks and forwards activity events to the ad
 * layer. On create and destroy it keeps ActivityStackHelper and MemoryAdPool in step with living
 * activities. On resume it notifies MemoryAdPool and then lets ActivityLifecycleManager process
 * the activity, and on destroy it also asks it to process dialogs. registerLifecycle must run
 * before any event arrives, and the remaining callbacks only log.
 */
package com.ixtavio.overseas.ad.entry.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.entry.nv.interapi.autoplay.MemoryAdPool
import com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle.ActivityLifecycleManager

object OverseasAdLifeCycleManager : Application.ActivityLifecycleCallbacks {
    private const val tag = "OverseasAdLifeCycleManager"

    /**
     * Volatile, so a flag set by one thread is seen by later callers on other threads, letting
     * repeated calls return early.
     */
    @Volatile
    private var hasInit = false

    /**
     * 初始化声明周期处理器
     *
     * @param context 目前应用 [ApplicationContext][Application]
     */
    @JvmStatic
    @JvmName("registerLifecycle")
    fun registerLifecycle(context: Context) {
        // If anything below throws, the error is logged and hasInit stays false, so a later call
        // can try again.
        try {
            AdLogUtils.delayAsyncLog {
                AdLogUtils.i(
                    tag,
                    "registerLifecycle ====> context:$context hasInit:$hasInit process:${SystemUtil.getProcessName(
                        context
                    )}"
                )
            }
            if (hasInit) {
                return
            }

            // Callbacks can only be registered through an Application, so a context whose
            // application context is anything else registers nothing.
            val co = context.applicationContext
            if (co is Application) {
                co.registerActivityLifecycleCallbacks(this)
            }

            hasInit = true
        } catch (t: Throwable) {
            AdLogUtils.e(tag, t)
        }
    }

    /**
     * Handlers that call into the ad layer log and swallow every Throwable, so ad code cannot
     * throw into the app's activity dispatch.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        try {
            AdLogUtils.d(tag, "onActivityCreated ====> $activity")
            // The activity is put on the stack before the pool hears of it.
            ActivityStackHelper.put(activity)
            MemoryAdPool.instance.activityCreated(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag, t)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        AdLogUtils.d(tag, "onActivityStarted ====> $activity")
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            AdLogUtils.d(tag, "onActivityResumed ====> $activity")
            // 发送  activity onResume 事件
            MemoryAdPool.instance.activityResumed(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag, "AutoPlayAdManager.showAutoDisplayAd  ====> ", t)
        }

        // A separate try block keeps processActivity running even when the pool's resume handling
        // throws.
        try {
            ActivityLifecycleManager.instance.processActivity(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag, "ActivityLifeCycleProcessManager.processOnResume ===> ", t)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        AdLogUtils.d(tag, "onActivityPaused ====> $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        AdLogUtils.d(tag, "onActivityStopped ====> $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AdLogUtils.d(tag, "onActivitySaveInstanceState ====> $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        try {
            AdLogUtils.d(tag, "onActivityDestroyed ====> $activity")
            // Mirrors onActivityCreated: the activity is removed from the stack, then the pool is
            // told.
            ActivityStackHelper.remove(activity)
            MemoryAdPool.instance.activityDestroyed(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag, t)
        }
        // Has its own try block, so dialog processing still happens if the removal above fails.
        try {
            ActivityLifecycleManager.instance.processDialog(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag, t)
        }
    }
}
