/*
 * Reports failed Usercentrics initialization in the second-layer flow by passing error 1501 with a
 * fixed message to handlerCallback.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback

fun showSecondLayerInitFailure(business: UsercentricsCmpBusiness, callback: ICmpShowResultCallback) {
    business.handlerCallback(
        callback,
        UsercentricsCmpBusiness.CmpError(
            1501,
            "Usercentrics initialization failed"
        )
    )
}
