/*
 * A channel's load error: the error, which may carry a message through genErr, plus the raw code
 * and message of the channel's own error.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class ChannelException(
    val err: ResponseErr.BaseErr,
    override val rawCode: Int,
    override val rawMsg: String
) : BaseException(err, rawCode, rawMsg) {
    /**
     * A raw error given as a BaseErr supplies rawCode and rawMsg from its value and name; passing
     * none gives 0 and "".
     */
    constructor(code: ResponseErr.BaseErr, rawCode: ResponseErr.BaseErr? = null) :
        this(code, rawCode?.value ?: 0, rawCode?.name ?: "")
    constructor(code: ResponseErr.BaseErr, msg: String) : this(ResponseErr.genErr(code, msg))
    constructor(code: ResponseErr.BaseErr, msg: String, rawCode: Int) : this(ResponseErr.genErr(code, msg), rawCode, "")
    constructor(code: ResponseErr.BaseErr, msg: String, rawCode: ResponseErr.BaseErr) :
        this(ResponseErr.genErr(code, msg), rawCode)
}
