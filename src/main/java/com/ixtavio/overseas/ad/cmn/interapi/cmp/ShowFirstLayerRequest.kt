/*
 * Shows the Usercentrics first-layer consent banner for a request. The context is checked in
 * order: it must be an Activity, that Activity must still be alive, and the CMP must be supported;
 * failures report 1505, 1503 or the not-supported error through the callback. Any earlier banner
 * is dismissed, the new one is stored on business, and any exception becomes a message error.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import android.app.Activity
import android.content.Context
import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsBanner

/**
 * 显示第一层
 */
internal fun showFirstLayerRequest(
    business: UsercentricsCmpBusiness,
    context: Context,
    callback: ICmpFinishedCallback?,
    isTimeOut: Boolean
) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "Ready Completed, showing first layer")
    AdLogUtils.d(
        "OVERSEAS_AD:CMPBusiness",
        "executeCmpOperation called with context=$context"
    )

    try {
        if (context !is Activity) {
            val error = business.createCmpError(1505)
            callback?.onFailure(error.errorCode, error.errorMsg)
            return
        }

        if (context.isFinishing || context.isDestroyed) {
            val error = business.createCmpError(1503)
            callback?.onFailure(error.errorCode, error.errorMsg)
            return
        }
        if (!CmpManager.isSupportCmp()) {
            val error = business.notSupportError()
            callback?.onFailure(error.errorCode, error.errorMsg)
            return
        }

        // 显示新的 Banner 前先关闭旧的 Banner
        business.banner?.dismiss()

        val usercentricsBanner = UsercentricsBanner(context)

        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "onShowSuccess")
        // banner注册之前如果倒计时结束，则不用显示弹窗了
        if (!isTimeOut) {
            // After a timeout the banner is still created but never shown, and handlerCallback is
            // not called.
            usercentricsBanner.showFirstLayer { result ->
                business.handlerUserResponse(result, callback)
            }

            // Success is reported as soon as the banner is requested; the user's choice arrives
            // later through handlerUserResponse.
            business.handlerCallback(callback, showSuccess = true)
        }

        // The banner is stored even after a timeout, so a later call can dismiss it.
        business.banner = usercentricsBanner

    } catch (e: Exception) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP operation failed", e)
        val error = business.createMessageError(e.message)
        callback?.onFailure(error.errorCode, error.errorMsg)
    }
}
