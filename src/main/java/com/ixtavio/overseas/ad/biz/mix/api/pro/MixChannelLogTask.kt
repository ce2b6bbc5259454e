package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * The log line of the house ads put into the pool, built on the log thread.
 */
class MixChannelLogTask(private val posIdInfoData: PosIdInfoData, private val ads: List<IMultipleAd>) :
    AdLogUtils.AsyncLogProvider {
    override fun getLogMessage(): String =
        "addToPool posId:${posIdInfoData.adPosId} ads:${ads.size} " + ads.joinToString { "${it.adId}/${it.posType}_${it.posStyle}" }

    override fun getThrowable(): Throwable? = null
}
