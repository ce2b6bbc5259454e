package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.context.ReqContext

/**
 * Records a main-chain load success; the ad list may be null and is passed on as given.
 */
private suspend fun loadAdRecordSuccess(
    reqContext: ReqContext,
    tmpMultipleAd: List<IMultipleAd>?,
    timeStat: Map<String, Long>
) {
    AdRecorder.recordMainChainAdLoadSuccess(reqContext, tmpMultipleAd, timeStat)
}
