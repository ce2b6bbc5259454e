/*
 * Passes an exception to the callback as CmpError 1501, using an empty message when the exception
 * has none.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback

internal fun onSecondLayerException(business: UsercentricsCmpBusiness, callback: ICmpShowResultCallback, e: Exception) {
    business.handlerCallback(
        callback,
        UsercentricsCmpBusiness.CmpError(1501, e.message ?: "")
    )
}
