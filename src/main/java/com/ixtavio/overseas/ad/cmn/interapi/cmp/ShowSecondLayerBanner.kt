/*
 * Opens the Usercentrics second consent layer on an Activity and reports the result through an
 * optional ICmpShowResultCallback. Three checks run in order: the context must be an Activity,
 * that Activity must not be finishing or destroyed, and CMP must be supported. The first check
 * that fails reports its own error and stops. Otherwise a new banner with a close button replaces
 * the stored one, and the user's later choice arrives through ShowSecondLayerResponseCallback.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.app.Activity
import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.BannerSettings
import com.usercentrics.sdk.SecondLayerStyleSettings
import com.usercentrics.sdk.UsercentricsBanner
import kotlin.jvm.internal.Ref

fun showSecondLayerBanner(
    business: UsercentricsCmpBusiness,
    context: Context,
    callback: ICmpShowResultCallback?,
    isTimeOut: Ref.BooleanRef
) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "executeCmpOperation called with context=$context")
    try {
        val activity = context
        if (activity !is Activity) {
            val error = business.createCmpError(1505)
            callback?.onFailure(error.errorCode, error.errorMsg)
            return
        }

        if (activity.isFinishing || activity.isDestroyed) {
            val error = business.createCmpError(1503)
            callback?.onFailure(error.errorCode, error.errorMsg)
            return
        }

        if (!CmpManager.isSupportCmp()) {
            val error = business.notSupportError()
            callback?.onFailure(error.errorCode, error.errorMsg)
            return
        }

        val customization = SecondLayerStyleSettings(
            showCloseButton = true
        )
        val customSettings = BannerSettings(
            secondLayerStyleSettings = customization
        )
        // Any earlier banner is closed before the new one is built, so only one stays on screen.
        business.banner?.dismiss()
        val banner1 = UsercentricsBanner(activity, customSettings)

        // When the timeout flag is already set, nothing is shown and no success is reported, yet
        // the banner is still stored.
        if (!isTimeOut.element) {
            banner1.showSecondLayer(ShowSecondLayerResponseCallback(business, callback))
            business.handlerCallback(callback, null, null, true)
        }
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "showSecondLayer end")
        business.banner = banner1
    } catch (e: Exception) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP operation failed", e)
        val error = business.createMessageError(e.message)
        callback?.onFailure(error.errorCode, error.errorMsg)
    }
}
