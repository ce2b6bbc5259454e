/*
 * Receives the user's choice from the layer opened by showSecondLayerBanner and passes it, even
 * when null, to handlerUserResponse with the caller's optional callback.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback
import com.usercentrics.sdk.UsercentricsConsentUserResponse

class ShowSecondLayerResponseCallback(
    private val business: UsercentricsCmpBusiness,
    private val callback: ICmpShowResultCallback?
) : (UsercentricsConsentUserResponse?) -> Unit {

    override fun invoke(response: UsercentricsConsentUserResponse?) {
        business.handlerUserResponse(response, callback)
    }
}
