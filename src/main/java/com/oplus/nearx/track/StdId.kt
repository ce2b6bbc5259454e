package com.oplus.nearx.track

/** 设备ID。 [ouid] 用户标识，[duid] 设备标识 */
data class StdId(val duid: String?, val ouid: String?)
