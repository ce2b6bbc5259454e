/*
 * An internal load error; err holds the code with msg appended.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class InnerException(code: ResponseErr.BaseErr, msg: String = "") : BaseException(code, msg) {
    val err: ResponseErr.BaseErr = ResponseErr.genErr(code, msg)
}
