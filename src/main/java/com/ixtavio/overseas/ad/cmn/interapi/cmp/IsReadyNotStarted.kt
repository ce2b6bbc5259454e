package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback

private fun isReadyNotStarted(
    business: UsercentricsCmpBusiness,
    callback: ICmpFinishedCallback?
) {
    // Ends the request through handlerCallback with fixed code 1502.
    business.handlerCallback(callback, UsercentricsCmpBusiness.CmpError(1502, "Initialization not started"))
}
