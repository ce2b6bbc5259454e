package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpFinishedCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal fun notNeedShowErrorDispatch(
    business: UsercentricsCmpBusiness,
    callback: ICmpFinishedCallback?
) {
    AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "createNotNeedShowDialogError")
    // The error code and message come from notNeedShowError of this business.
    business.handlerCallback(callback, business.notNeedShowError())
}
