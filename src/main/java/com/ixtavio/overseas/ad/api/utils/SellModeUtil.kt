/*
 * Decides whether the device is in sell mode, caching the first completed answer in a nullable
 * field so that later calls skip the platform queries. isSellMode uses the given Context, or the
 * app context if none is given. It runs the check inside runCatching. If no context is available
 * or the check throws, it returns false without caching anything.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import com.oplus.content.OplusFeatureConfigManager
import com.ixtavio.ad.overseas.base.utils.ContextHelper

/**
 * 判断是否为售卖模式：
 * 先用 OplusFeatureConfigManager.hasFeature() 判断是否支持 FEATURE_SALEMODE_R，
 * 不支持或判断出错时，再用 packageManager.hasSystemFeature() 判断是否支持 FEATURE_SALEMODE_Q
 * **/
object SellModeUtil {
    private const val TAG = "SellModeUtil"
    /**
     * Null means the answer is not yet known. Only a completed check assigns it, so a failure
     * leaves it null and the next call tries again.
     */
    private var isSellMode: Boolean? = null
    private const val FEATURE_SALEMODE_Q="oppo.specialversion.exp.sellmode"
    private const val FEATURE_SALEMODE_R="oplus.software.pms_sellmode"

    private fun hasOplusFeature(context: Context,featureNameR:String = FEATURE_SALEMODE_R,featureNameQ:String=FEATURE_SALEMODE_Q): Boolean {
        return try {
            if (OplusFeatureConfigManager.getInstance().hasFeature(featureNameR)){
                OverseasAdLoaderLogger.d(TAG, "OplusFeatureConfigManager.hasOplusFeature:$featureNameR")
                true
            }else{
                hasSystemFeature(context,featureNameQ)
            }
        }catch (e:Throwable){
            // Catching Throwable rather than Exception means runtime errors from the Oplus call
            // also fall through to the Q feature check.
            OverseasAdLoaderLogger.w(TAG,"hasOplusFeature.err:${e.message}",e)
            hasSystemFeature(context,featureNameQ)
        }
    }
    private fun hasSystemFeature(context: Context,featureNameQ:String=FEATURE_SALEMODE_Q):Boolean{
        // apply returns the Boolean itself, so the log line does not change the result.
        return context.packageManager.hasSystemFeature(featureNameQ).apply {
            OverseasAdLoaderLogger.d(TAG, "packageManager.hasSystemFeature:$this,$featureNameQ")
        }
    }

    fun isSellMode(context: Context?): Boolean {
        // Example: with no cached value and a null context but an available app context, the check
        // runs once and stores true or false. If both contexts are null, the result is false and
        // stays uncached.
        return isSellMode ?:(context?:ContextHelper.getAppContext())?.runCatching {
             hasOplusFeature(this).also {
                isSellMode =it
                OverseasAdLoaderLogger.d(TAG, "isSellMode:${it}")
            }
        }?.getOrNull()?:false
    }


}
