package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class StrategyException(errorCode: ResponseErr.BaseErr, errorMsg: String = "") : BaseException(errorCode, errorMsg) {
    val err: ResponseErr.BaseErr = ResponseErr.genErr(errorCode, errorMsg)
}
