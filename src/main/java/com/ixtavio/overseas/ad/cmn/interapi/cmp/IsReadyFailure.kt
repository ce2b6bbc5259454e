/*
 * Reports an exception raised during the readiness check through handlerCallback as error 1501,
 * with an empty message when the exception has none.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback

fun isReadyFailure(business: UsercentricsCmpBusiness, callback: ICmpFinishedCallback, e: Exception) {
    business.handlerCallback(
        callback,
        UsercentricsCmpBusiness.CmpError(
            1501,
            e.message ?: ""
        )
    )
}
