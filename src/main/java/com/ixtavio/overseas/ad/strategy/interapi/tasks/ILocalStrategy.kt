/*
 * Declares the contract for a locally held ad strategy: checking whether one exists, reading
 * common and per-position info, replacing it from a response, clearing it, and keeping load-error
 * records keyed by string.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData

internal interface ILocalStrategy {

    fun isExistStrategyInLocal(): Boolean

    /**
     * The deprecated getters return nullable results, while their New counterparts declare
     * non-null return types, so callers of the New ones do not null-check.
     */
    @Deprecated("适配老链路 内部不抛出异常")
    fun getCommonStrategyInfo(): CommonStrategyInfo?

    fun getCommonStrategyInfoNew(): CommonStrategyInfo

    @Deprecated("适配老链路 内部不抛出异常")
    fun getPosInfoByPosID(posID: String): PosIdInfoData?

    fun getPosInfoByPosIDNew(posID: String): PosIdInfoData

    /**
     * 获取 StrategyPosIDInfo
     * */
    fun getRawPosIdInfoData(posID: String): PosIdInfoData?

    fun doUpdate(strategyResponseData: StrategyResponseData?)

    fun clearStrategy()

    /**
     * The triple holds the saved code and message plus a Long that the implementation adds,
     * because the save call only supplies the code and message.
     */
    fun getStrategyLoadErrorInfo(key: String): Triple<Int, String, Long>?
    fun clearStrategyLoadErrorInfo()
    fun saveStrategyLoadErrorInfo(key: String, errorInfo: Pair<Int, String>)
}
