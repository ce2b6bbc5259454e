package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.context.ReqContext

/**
 * Records a main-chain load failure with its cause and timing stats.
 */
private suspend fun loadAdRecordFailure(
    reqContext: ReqContext,
    t: Throwable,
    timeStat: Map<String, Long>
) {
    AdRecorder.recordMainChainAdLoadFailure(reqContext, t, timeStat)
}
