/*
 * Shared base for VAST ads. The VAST payload is the AdData's adm value, and an ad counts as loaded
 * when that value is non-empty. showInternal opens MixVastAdActivity with the payload, the
 * full-screen click switch and the compliance JSON as extras.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.app.Activity
import android.content.Intent
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.MixVastAdActivity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

abstract class MixVastAd(adData: AdData) : MixBaseAd(adData), IMultipleAd {
    private val TAG = "MixVastAd"

    abstract fun getTag(): String

    /**
     * Only showInternal sets this, copying adData.videoFullScreenSwitch at show time; it stays
     * false until the first show.
     */
    var fullScreenSwitch = false
        private set

    private fun getAdmValue(): String {
        return adData.admData?.value ?: ""
    }

    override fun destroy() {
        super.destroy()
        // Cleared after the base cleanup, so this ad no longer holds the caller's listener.
        mAdListener = null
    }

    open fun isLoaded(): Boolean {
        return getAdmValue().isNotEmpty()
    }

    override fun toString(): String {
        return "MixVastAd(tag='${getTag()}', mAdListener=$mAdListener,adData=$adData)"
    }

    fun showInternal(activity: Activity, rewardCallBack: IRewardCallback? = null) {
        try {
            val intent = Intent(activity, MixVastAdActivity::class.java)
            intent.putExtra(MixVastAdActivity.VAST_DATA_KEY, getAdmValue())
            fullScreenSwitch = adData.videoFullScreenSwitch
            intent.putExtra(MixVastAdActivity.FULL_SCREEN_CLICK_KEY, adData.videoFullScreenSwitch)
            if (adData != null) {
                intent.putExtra(MixVastAdActivity.AD_COMPLIANCE_KEY, adData.complianceInfo?.toJson())
            }
            //注入一个额外处理类
            VastAdHolder.setCurrent(this,mAdListener,rewardCallBack)
            activity.startActivity(intent)
        } catch (e: Throwable) {
            AdLogUtils.e(getTag(),"show vast err e: ",e)
        }
    }
}
