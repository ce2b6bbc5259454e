/*
 * Shows an interstitial ad from AdData by launching MixInterstitialAdActivity. show hands
 * innerListener and the AdData to InterstitialAdStore, keyed by posId, before starting the
 * activity with that posId as the "adPos" extra. innerListener is the listener placed in the
 * store. Each of its click, close, dismiss, error and expose callbacks first runs tracking or
 * reporting and then forwards to the caller's adListener.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.content.Intent
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackClick
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackClose
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackDismissed
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackError
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.trackExpose
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate

class MixInterstitialAd(adData: AdData) : MixBaseAd(adData), IMultipleAd, IInterstitialAd {
    val TAG = "MixInterstitialAd"
    /**
     * Every callback wraps the forward to adListener in try/catch. An exception thrown by the
     * caller's listener is logged, does not undo the tracking already done, and does not escape to
     * whoever invoked the callback.
     */
    private val innerListener: IAdListener = object : IAdListener {
        override fun onAdClick() {
            trackClick(this@MixInterstitialAd)
            // The click action runs on the application context with the media action area, before
            // the caller's listener hears about the click.
            MixAdClickActionUtil.onMixAdClick(
                ContextHelper.getAppContext(),
                ActionArea.ACTION_AREA_MEDIA,
                adData,
                null,
                false
            )
            try {
                adListener?.onAdClick()
            } catch (e: Exception) {
                AdLogUtils.e(TAG,"",e)
            }
        }

        override fun onAdClose() {
            trackClose(this@MixInterstitialAd)
            MixReportUtils.reportClose(ContextHelper.getAppContext(), adData)
            try {
                adListener?.onAdClose()
            } catch (e: Exception) {
                AdLogUtils.e(TAG,"",e)
            }
        }

        override fun onAdDismissed() {
            trackDismissed(this@MixInterstitialAd)
            try {
                adListener?.onAdDismissed()
            } catch (e: Exception) {
                AdLogUtils.e(TAG,"",e)
            }
        }

        override fun onAdError(code: Int, message: String?) {
            trackError(this@MixInterstitialAd, code, message)
            try {
                adListener?.onAdError(code, message)
            } catch (e: Exception) {
                AdLogUtils.e(TAG,"",e)
            }

        }

        override fun onAdExpose() {
            trackExpose(this@MixInterstitialAd)
            MixReportUtils.recordAdExpEvent(ContextHelper.getAppContext(), adData)
            // The exposure time is stored under this ad's posId, so it is recorded per placement
            // rather than per ad instance.
            AdFrequencyDelegate.recordAdExpTime(
                ContextHelper.getAppContext(),
                posId
            )
            try {
                adListener?.onAdExpose()
            } catch (e: Exception) {
                AdLogUtils.e(TAG,"",e)
            }
        }
    }

    override fun isLoaded(): Boolean {
        // isAdValid comes from the base class, and the null check on adData runs before it.
        return null != adData && isAdValid()
    }

    override fun show(activity: Activity) {
        try {
            if (isLoaded()) {
                // The store's listener and data are set before startActivity, so they are already
                // in place when the activity is launched. When isLoaded is false, show returns
                // without starting anything or calling any listener.
                InterstitialAdStore.setAdListener(innerListener)
                InterstitialAdStore.adDataMap[posId] = adData
                val intent = Intent(activity, MixInterstitialAdActivity::class.java)
                intent.putExtra("adPos",posId)
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG,"",e)
        }
    }

    override fun destroy() {
        // The destroyed flag is set before the base class cleanup runs.
        mIsDestroy = true
        super.destroy()
    }

    override fun toString(): String {
        return "\n MixInterstitialAd{} " + super.toString()
    }

}
