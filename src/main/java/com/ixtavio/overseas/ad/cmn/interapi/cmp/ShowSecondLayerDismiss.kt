/*
 * Dismisses the second-layer banner and decides what to report.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.ICmpShowResultCallback

internal fun onSecondLayerDismissed(business: UsercentricsCmpBusiness, callback: ICmpShowResultCallback) {
    business.banner?.dismiss()
    // A dismissal with no dialog shown is reported as a timeout; otherwise the flag is reset for
    // the next show.
    if (!business.dialogShown) {
        business.handlerCallback(callback, business.dialogTimeoutError())
    } else {
        business.dialogShown = false
    }
}
