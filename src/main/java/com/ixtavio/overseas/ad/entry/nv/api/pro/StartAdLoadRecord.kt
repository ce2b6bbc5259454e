package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

/**
 * Marks the start of a load in AdRecorder for these request params.
 */
private suspend fun startAdLoadRecord(requestAdParams: ReqNativeAdParams) {
    AdRecorder.startAdLoad(requestAdParams)
}
