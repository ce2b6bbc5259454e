/*
 * Turns an SDK readiness error into a false result for a boolean callback, logging the error's
 * full stack trace first.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.errors.UsercentricsError

private class ReadyStatusFailureCallback(
    private val callback: (Boolean) -> Unit
) : (UsercentricsError) -> Unit {
    override fun invoke(error: UsercentricsError) {
        AdLogUtils.e("OVERSEAS_AD:CMPBusiness", "CMP ready check failed>${error.stackTraceToString()}")
        callback(false)
    }
}
