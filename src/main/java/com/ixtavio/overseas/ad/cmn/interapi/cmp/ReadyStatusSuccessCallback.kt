/*
 * Turns an SDK ready status into a true result for a boolean callback; the status contents are
 * ignored.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.usercentrics.sdk.UsercentricsReadyStatus

private class ReadyStatusSuccessCallback(
    private val callback: (Boolean) -> Unit
) : (UsercentricsReadyStatus) -> Unit {
    override fun invoke(status: UsercentricsReadyStatus) {
        AdLogUtils.d("OVERSEAS_AD:CMPBusiness", "CMP init completed")
        callback(true)
    }
}
