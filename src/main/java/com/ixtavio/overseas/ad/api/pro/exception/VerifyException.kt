/*
 * Verification failure exception; the base constructor receives only err and msg, and the short
 * constructor sets rawCode to 0 and rawMsg to empty.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class VerifyException(
    var err: ResponseErr.BaseErr,
    override var msg: String = "",
    override var rawCode: Int,
    override var rawMsg: String
) : BaseException(err, msg) {
    constructor(err: ResponseErr.BaseErr, msg: String = "") : this(err, msg, 0, "")
}
