/*
 * Error handler passed to Usercentrics.isReady: it resumes the suspended isReadyCheck with null,
 * which that function treats as failure and routes to isReadyUsercentricsFailed.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.errors.UsercentricsError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class IsReadyErrorCallback<T> (
    private val business: UsercentricsCmpBusiness,
    private val cont: CancellableContinuation<T?>
) : (UsercentricsError) -> Unit {

    override fun invoke(error: UsercentricsError) {
        // With dialogShown set here, a later isReadyTimeout clears the flag instead of reporting a
        // timeout.
        business.dialogShown = true
        business.initSuccess = false
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics isReady error--->}", error)
        cont.resume(null)
    }
}
