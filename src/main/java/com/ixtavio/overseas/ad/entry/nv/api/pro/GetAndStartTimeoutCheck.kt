package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import kotlinx.coroutines.delay

// Waits out the remaining request time, then reports a media request timeout.
private suspend fun BaseAdLoaderPro<*, *>.getAndStartTimeoutCheck(
    reqTimeout: Long,
    cmdRequestTime: Long,
    adLoaderPro: BaseAdLoaderPro<*, *>,
    timeoutChecker: BaseAdLoaderPro.TimeoutChecker,
    reqContext: ReqContext
) {
    try {
        // Remaining budget after time already spent, e.g. reqTimeout 3000 and 1200 ms elapsed
        // gives a 1800 ms wait; a negative value means it is already overdue.
        val checkTimeout =
            reqTimeout - (System.currentTimeMillis() - cmdRequestTime)
        OverseasAdLoaderLogger.d(
            adLoaderPro.tag,
            "getAndStartTimeoutCheck.launch:$cmdRequestTime,$reqTimeout,$checkTimeout," +
                    System.currentTimeMillis(),
            posId
        )
        if (checkTimeout > 0)
            delay(checkTimeout)
    } catch (e: Exception) {
        OverseasAdLoaderLogger.e(tag, "getAndStartTimeoutCheck:", e, posId)
        // Cancelling the coroutine during the delay throws a CancellationException, which lands
        // here, so no timeout is reported.
        return
    }
    try {
        // Elapsed time is measured again after the wait, so the error carries the actual duration.
        timeoutChecker.notifyError(
            null,
            reqContext.requestAdParams,
            genResultInfo(
                genMediaRequestTimeoutException(
                    reqTimeout,
                    System.currentTimeMillis() - cmdRequestTime
                )
            ),
            null
        )
    } catch (e: Exception) {
        OverseasAdLoaderLogger.e(tag, "getAndStartTimeoutCheck:", e, posId)
    }
}
