package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

private fun notNeedShowErrorDispatch(
    business: UsercentricsCmpBusiness,
    callback: ICmpFinishedCallback?
) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "createNotNeedShowDialogError")
    // The error code and message come from notNeedShowErrorFor for this business.
    finishWithError(business, callback, notNeedShowErrorFor(business))
}
