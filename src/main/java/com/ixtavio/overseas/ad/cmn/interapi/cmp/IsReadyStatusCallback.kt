/*
 * Bridges the SDK's isReady success callback into a suspended coroutine: it marks the business as
 * initialized and resumes the waiting continuation with the ready status.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsReadyStatus
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class IsReadySuccessCallback(
    private val business: UsercentricsCmpBusiness,
    private val cont: CancellableContinuation<UsercentricsReadyStatus>
) : (UsercentricsReadyStatus) -> Unit {
    override fun invoke(status: UsercentricsReadyStatus) {
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "isReady success: shouldCollectConsent=${status.shouldCollectConsent}, consents=${status.consents.size}"
        )
        business.initSuccess = true
        // initSuccess is set before resume, so it is already true when the suspended caller
        // continues.
        cont.resume(status)
    }
}
