/*
 * Result value pairing a code and message with a raw code and message, plus an optional cache
 * note, all rendered as one string.
 */
package com.ixtavio.overseas.ad.api.pro.response

import android.text.TextUtils

class ResultInfo(val code: Int, val msg: String, val rawCode: Int, val rawMsg: String) {
    constructor(err: ResponseErr.BaseErr) : this(
        err.value,
        err.name,
        0,
        ""
    )

    /**
     * Builds the main error via genErr, then takes the raw code and message from rawCode's value
     * and name.
     */
    constructor(err: ResponseErr.BaseErr, msg: String, rawCode: ResponseErr.BaseErr) : this(
        ResponseErr.genErr(err, msg),
        rawCode
    )

    constructor(err: ResponseErr.BaseErr, rawErr: ResponseErr.BaseErr) : this(
        err.value,
        err.name,
        rawErr.value,
        rawErr.name
    )

    var adCacheEnableInfo: String? = null

    val message: String
        get() = toString()

    /**
     * adCacheEnableInfo is appended only when it is neither null nor empty.
     */
    override fun toString(): String {
        var cacheInfo = ""
        if (!TextUtils.isEmpty(adCacheEnableInfo)) {
            cacheInfo = ",adCacheEnableInfo:${adCacheEnableInfo}"
        }

        return "code:$code,msg:$msg,rawCode:$rawCode,rawMsg:$rawMsg$cacheInfo"
    }
}
