package com.ixtavio.overseas.ad.api.tracklink.entity

/**
 * One track link (macros filled) and the result of its last send: the HTTP status, or -1 when it
 * got no answer.
 */
data class RetryTrackLinkData(
    val trkLink: String,
    var errCode: Int
)
