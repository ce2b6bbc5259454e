/*
 * Turns an initialization status result into calls on the caller's ICmpInitCallback. The result is
 * recorded on the shared business object first, so later checks of initSuccess see it.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp

import com.ixtavio.overseas.ad.api.cmp.CmpInitErr
import com.ixtavio.overseas.ad.api.cmp.ICmpInitCallback
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 初始化状态回调
 */
private class InitializeStatusCallback(
    private val business: UsercentricsCmpBusiness,
    private val callback: ICmpInitCallback?
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        business.initSuccess = result
        AdLogUtils.d(
            "OVERSEAS_AD:CMPBusiness",
            "initialize: initializeStatus result=$result"
        )

        // A false result reports ERR_CMP_CHECK_READY_FAIL. With a null callback, only the flag and
        // the log are updated.
        if (business.initSuccess) {
            callback?.onInitSuccess()
        } else {
            AdLogUtils.e(
                "OVERSEAS_AD:CMPBusiness",
                "initialize: initializeStatus failed"
            )
            callback?.onInitErr(
                CmpInitErr.ERR_CMP_CHECK_READY_FAIL.value,
                "ERR_CMP_CHECK_READY_FAIL"
            )
        }
    }
}
