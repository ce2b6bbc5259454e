/*
 * Success handler for Usercentrics.isReady in the second-layer flow. It marks initSuccess true and
 * resumes the waiting coroutine with true. The ready status itself is never read.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsReadyStatus
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ShowSecondLayerReadyCallback(
    private val business: UsercentricsCmpBusiness,
    private val cont: CancellableContinuation<Boolean>
) : (UsercentricsReadyStatus) -> Unit {

    override fun invoke(status: UsercentricsReadyStatus) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "showSecondLayer -->Usercentrics.isReady")
        business.initSuccess = true
        cont.resume(true)
    }
}
