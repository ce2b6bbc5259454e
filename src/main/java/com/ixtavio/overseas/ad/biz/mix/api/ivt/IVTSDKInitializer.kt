package com.ixtavio.overseas.ad.biz.mix.api.ivt

import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * Start of the invalid-traffic (IVT) measurement before house-ad requests. No IVT SDK is part of
 * this app, so it records the positions it was asked for and reports that state.
 */
object IVTSDKInitializer {
    private val requestedPosIds = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    @JvmStatic
    fun initInMixAdAPIRequest(posId: String) {
        if (requestedPosIds.add(posId)) AdLogUtils.d("IVTSDKInitializer", "no IVT SDK, posId:$posId")
    }

    @JvmStatic
    fun getIvtInitStateInfo(): String = "ivt:none,requested:${requestedPosIds.size}"
}
