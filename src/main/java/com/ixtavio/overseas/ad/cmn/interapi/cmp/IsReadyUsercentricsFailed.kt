package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback

private fun isReadyUsercentricsFailed(
    business: UsercentricsCmpBusiness,
    callback: ICmpFinishedCallback?
) {
    // Fixed code 1501 keeps an SDK isReady failure apart from 1502.
    finishWithError(business, callback, UsercentricsCmpBusiness.CmpError(1501, "Usercentrics isReady failed"))
}
