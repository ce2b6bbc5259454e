package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.errors.UsercentricsError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class IsReadyErrorCallback(
    private val business: UsercentricsCmpBusiness,
    private val cont: CancellableContinuation<Boolean>
) : (UsercentricsError) -> Unit {
    /**
     * Marks the dialog shown, so a later dismiss only clears the flag instead of reporting a
     * timeout error.
     */
    override fun invoke(error: UsercentricsError) {
        business.dialogShown = true
        business.initSuccess = false
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "Usercentrics isReady error--->}", error)
        cont.resume(false)
    }
}
