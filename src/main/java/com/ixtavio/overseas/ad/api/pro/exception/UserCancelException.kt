/*
 * Exception carrying a response error plus a raw code and raw message; each secondary constructor
 * funnels into the primary one, and those taking a msg build the error with ResponseErr.genErr.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class UserCancelException(
    val err: ResponseErr.BaseErr,
    override val rawCode: Int,
    override val rawMsg: String
) : BaseException(err, rawCode, rawMsg) {
    /**
     * A null rawCode yields raw code 0 and an empty raw message; otherwise both come from its
     * value and name.
     */
    constructor(
        code: ResponseErr.BaseErr,
        rawCode: ResponseErr.BaseErr? = null
    ) : this(code, rawCode?.value ?: 0, rawCode?.name ?: "")

    constructor(code: ResponseErr.BaseErr, msg: String) : this(ResponseErr.genErr(code, msg))
    constructor(
        code: ResponseErr.BaseErr,
        msg: String,
        rawCode: Int
    ) : this(code, msg, rawCode, "")

    constructor(
        code: ResponseErr.BaseErr,
        msg: String,
        rawCode: Int,
        rawMsg: String
    ) : this(ResponseErr.genErr(code, msg), rawCode, rawMsg)

    constructor(
        code: ResponseErr.BaseErr,
        msg: String,
        rawCode: ResponseErr.BaseErr
    ) : this(ResponseErr.genErr(code, msg), rawCode)
}
