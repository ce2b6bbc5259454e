/*
 * Ends a request whose Usercentrics isReady check failed by passing error 1501 to handlerCallback.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback

internal fun isReadyUsercentricsFailed(
    business: UsercentricsCmpBusiness,
    callback: ICmpFinishedCallback?
) {
    business.handlerCallback(callback, UsercentricsCmpBusiness.CmpError(1501, "Usercentrics isReady failed"))
}
