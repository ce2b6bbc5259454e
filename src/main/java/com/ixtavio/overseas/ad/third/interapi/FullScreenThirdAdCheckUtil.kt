/*
 * Tells whether the top activity belongs to a third-party full-screen ad SDK by type-checking it
 * against known SDK activity classes. topActivityIsFullScreenAd reuses topActivityIsOpenAd and
 * adds checks for AppLovin and myTarget. Each check sits in its own try block, so an error in one
 * is logged and the next check still runs.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.app.Activity

import com.applovin.adview.AppLovinFullscreenActivity
import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity
import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity
import com.my.target.common.MyTargetActivity
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.vungle.ads.internal.ui.AdActivity

object FullScreenThirdAdCheckUtil {

    private const val TAG = "FullScreenAdCheckUtil"

    /**
     * #pangle #vungle #admob #applovin #my.target
     */
    fun topActivityIsFullScreenAd(): Boolean {
        if (topActivityIsOpenAd()) {
            return true
        }

        // A null top activity fails every type check, so the result is false.
        val act: Activity? = ActivityStackHelper.getTopActivity()

        // Catching Throwable also covers class-loading errors, so a missing SDK class makes that
        // check count as false.
        try {
            if (act is AppLovinFullscreenActivity) {
                return true
            }
        } catch (t: Throwable) {
            AdLogUtils.e(TAG, "admob  ad ", t)
        }

        try {
            if (act is MyTargetActivity) {
                return true
            }
        } catch (t: Throwable) {
            AdLogUtils.e(TAG, t)
        }

        return false
    }

    /**
     * #pangle #vungle #admob
     */
    fun topActivityIsOpenAd(): Boolean {
        val act: Activity? = ActivityStackHelper.getTopActivity()
        try {
            if (act is TTAppOpenAdActivity) {
                return true
            }
        } catch (t: Throwable) {
            AdLogUtils.e(TAG, "pangle  ad ", t)
        }

        try {
            if (act is TTLandingPageActivity) {
                return true
            }
        } catch (t: Throwable) {
            AdLogUtils.e(TAG, "pangle landing  ad ", t)
        }

        try {
            // This AdActivity is the imported Vungle class; the Google one is checked through
            // AdMobSdkUtil.
            if (act is AdActivity) {
                return true
            }
        } catch (t: Throwable) {
            AdLogUtils.e(TAG, "vungle  ad ", t)
        }

        try {
            if (AdMobSdkUtil.isAdMobActivity(act)) {
                return true
            }
        } catch (t: Throwable) {
            AdLogUtils.e(TAG, "admob  ad ", t)
        }

        return false
    }
}
