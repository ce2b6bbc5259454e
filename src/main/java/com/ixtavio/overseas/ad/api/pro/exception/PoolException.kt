package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class PoolException(code: ResponseErr.BaseErr, msg: String = "") : BaseException(code, msg) {
    val err: ResponseErr.BaseErr = ResponseErr.genErr(code, msg)

    /** What the disk cache held, read with DISK_CACHE_DATA_ENABLE. */
    var adCacheInfos: String? = null

    /** The rank info of the slot's pool when it could not give an ad. */
    var rankInfo: String? = null
}
