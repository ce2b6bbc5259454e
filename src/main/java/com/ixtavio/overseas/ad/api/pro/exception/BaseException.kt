package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 * An error of one load step: code and msg from the error, rawCode and rawMsg from its cause.
 */
open class BaseException(
    val code: Int,
    open val msg: String,
    open val rawCode: Int = 0,
    open val rawMsg: String = ""
) : Exception(msg) {
    constructor(err: ResponseErr.BaseErr, msg: String = "") : this(err.value, msg.ifEmpty { err.name })
    constructor(err: ResponseErr.BaseErr, rawCode: Int, rawMsg: String) : this(err.value, err.name, rawCode, rawMsg)
}
