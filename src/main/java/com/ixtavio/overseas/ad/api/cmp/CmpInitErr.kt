/*
 * Int-coded reasons CMP initialization can fail, codes 1 through 4.
 */
package com.ixtavio.overseas.ad.api.cmp

enum class CmpInitErr(val value: Int) {
    ERR_NOT_SUPPORT_CMP(1),
    ERR_AD_SDK_NOT_INIT(2),
    ERR_HAVE_NO_CMP_PARAM(3),
    ERR_CMP_CHECK_READY_FAIL(4),
}
