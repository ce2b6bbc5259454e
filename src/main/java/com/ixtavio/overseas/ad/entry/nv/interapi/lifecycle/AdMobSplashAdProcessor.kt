/*
 * Adjusts views inside the AdMob ad activity right after an app-open ad is shown. It does so only
 * when the cloud switch is on and the activity appears within 1.5 seconds of the recorded show
 * time. It then walks the window's decor view and launches a main-dispatcher task for each view
 * whose class name contains gms.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import com.ixtavio.overseas.ad.api.AdMobAppOpenAdStatus
import com.ixtavio.overseas.ad.api.lifecycle.IActivityLifeCycleProcessor
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * des：处理Admob AppOpenAd页面中的gms视图
 */
object AdMobSplashAdProcessor : IActivityLifeCycleProcessor {
    private const val TAG = "AdMobSplashAdProcessor"

    override fun onProcess(activity: Activity) {
        try {
            if (!CloudJsonConfigUtil.openAdMobSplashBgOptimize()) {
                AdLogUtils.w(TAG, "cloudConfig openAdMobSplashBgOptimize is closed !!")
                return
            }
            // Example: an ad shown at 10,000 ms and processed at 11,200 ms gives a gap of 1,200,
            // so it continues; at 11,600 ms the gap of 1,600 exceeds 1500, so it returns.
            if (System.currentTimeMillis() - AdMobAppOpenAdStatus.appOpenAdShowTime > 1500L) {
                // 非appOpenAd流程不处理
                return
            }
            AdLogUtils.w(TAG, "current appOpenAd is from admob !!!")
            val aName = activity.javaClass.name
            if (aName.contains("com.google.android.gms.ads.AdActivity")) {
                val decorView = activity.window?.decorView
                if (decorView is ViewGroup) {
                    // Only this fixed path is searched: the decor view, then LinearLayout
                    // children, then FrameLayout children, then their direct children. Matching
                    // views deeper or elsewhere are not reached.
                    decorView.children.forEach {
                        if (it is LinearLayout) {
                            it.children.forEach { child ->
                                if (child is FrameLayout) {
                                    child.children.forEach { subChild->
                                        val className = subChild.javaClass.name
                                        if (className.contains("gms")) {
                                            CoroutineScope(Dispatchers.Main).launch(
                                                block = GmsViewTask(subChild)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(t: Throwable) {
            // Any failure, including one thrown while walking views, is only logged, so the
            // lifecycle callback is not interrupted.
            AdLogUtils.w(TAG, t)
        }
    }
}
