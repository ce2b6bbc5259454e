/*
 * Handles the readiness wait timing out by dismissing any stored banner. It reports a timeout
 * error only if dialogShown is still false; otherwise it just resets that flag.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

fun isReadyTimeout(business: UsercentricsCmpBusiness, callback: ICmpFinishedCallback) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "cmp ready time out")
    business.banner?.dismiss()
    if (!business.dialogShown){
        business.handlerCallback(callback, business.dialogTimeoutError())
    }else{
        business.dialogShown = false
    }
}
