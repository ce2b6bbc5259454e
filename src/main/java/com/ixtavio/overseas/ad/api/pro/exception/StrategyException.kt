/*
 * A strategy-stage error: an empty message falls back to the error's name, and rawCode defaults to
 * 0.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class StrategyException(errorCode: ResponseErr.BaseErr, errorMsg: String = "", rawCode: Int = 0) :
    BaseException(errorCode.value, errorMsg.ifEmpty { errorCode.name }, rawCode) {
    val err: ResponseErr.BaseErr = ResponseErr.genErr(errorCode, errorMsg)
}
