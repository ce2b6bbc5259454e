/*
 * Shows full-screen ads automatically from activity lifecycle calls. Created and destroyed clear
 * an activity's mark. Resumed looks the activity's class up in the strategy's auto-display map,
 * marks the activity, fetches an ad on a worker thread and posts the show to the main thread.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.autoplay

import android.app.Activity
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.IAppOpenAd
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import java.util.Collections
import java.util.WeakHashMap

/**
 * Auto display: when an activity that the strategy names as a slot's auto-display page resumes,
 * a full-screen ad of that slot is taken from the memory pool and shown over it, once per
 * activity instance.
 */
class MemoryAdPool private constructor() {
    /**
     * Weak keys let a finished activity be garbage collected even if activityDestroyed never
     * comes. synchronizedSet is needed because WeakHashMap alone is not thread-safe.
     */
    private val shown: MutableSet<Activity> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    fun activityCreated(activity: Activity) {
        shown.remove(activity)
    }

    fun activityResumed(activity: Activity) {
        // The lookup is by class name, so activities missing from the map are ignored.
        val posIdInfoData = AdStrategyLoader.getInstance().getAutoDisplayAdMap()?.get(activity.javaClass.name) ?: return
        // add returns false for an activity already marked, so a second resume of the same
        // instance shows nothing. The mark is set before the fetch, so a failed fetch also counts
        // as shown.
        if (!shown.add(activity)) return
        ThreadPoolTool.executeBizTask {
            try {
                // An empty pool throws, and so does first() on an empty list. Either way control
                // lands in the catch.
                val ad = MemoryAdPoolDelegate.getCacheAdFromPool(posIdInfoData).first.first()
                // The show is posted to the main thread because it works on the activity.
                MainHandlerManager.getInstance().postRunnable { show(activity, ad) }
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "activityResumed ===> no ad for ${posIdInfoData.adPosId}: ${e.message}")
            }
        }
    }

    fun activityDestroyed(activity: Activity) {
        shown.remove(activity)
    }

    private fun show(activity: Activity, ad: IMultipleAd) {
        // The activity may have started finishing while the ad was being fetched.
        if (activity.isFinishing) return
        when (ad) {
            is IAppOpenAd -> ad.show(activity)
            is IInterstitialAd -> ad.show(activity)
            else -> AdLogUtils.w(TAG, "show ===> not a full-screen ad: $ad")
        }
    }

    companion object {
        private const val TAG = "OVERSEAS_AD:AutoDisplay:MemoryAdPool"

        val instance: MemoryAdPool by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MemoryAdPool() }
    }
}
