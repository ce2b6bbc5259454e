/*
 * Keeps the state of one native ad request: the request params, its start time, and open maps
 * where timings, loader records per task, channel load errors and extra values can be stored. The
 * slot config and the timeout are both lazy and are worked out on first use. Reading timeout reads
 * posIdInfoData, so the first timeout access also loads the slot config and fills rank info.
 * getRemainingTime depends on both startTime and timeout.
 */
package com.ixtavio.overseas.ad.api.pro.context

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.RankInfoHelper
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import kotlin.math.min

/**
 * @Desc 请求上下文，读取广告位等相关配置信息，标记任务执行情况等
 **/
class ReqContext(
    val requestAdParams: ReqNativeAdParams,
    /**
     * 开始加载时间，用于计算加载时间和超时判定
     */
    val startTime: Long = System.currentTimeMillis(),
    /**
     * 耗时统计
     */
    val timeStat: MutableMap<String, Long> = LinkedHashMap(),
    /**
     * 任务记录
     */
    val taskRecord: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = LinkedHashMap(),
    /**
     * 渠道加载错误记录
     */
    val channelLoadErrRecord: MutableMap<Int, BaseException> = LinkedHashMap(),
    /**
     * 扩展信息
     */
    val ext: MutableMap<String, Any> = LinkedHashMap()
) : BaseReqContext(requestAdParams.posId) {

    override val tag: String = "ReqContext"

    companion object {
        /**
         * 超时时间(最低100ms，最长60s)
         */
        const val TIME_OUT_MIN = 100
        const val TIME_OUT_MAX = 60 * 1000
    }

    /**
     * 广告位配置
     */
    val posIdInfoData: PosIdInfoData by lazy {
        // A failing lazy initializer is not cached, so each read with an empty posId throws again.
        if (requestAdParams.posId.isEmpty()) {
            throw StrategyException(ResponseErr.Res.L2.Strategy.STRATEGY_EMPTY_POS_ID)
        }
        //通过广告位获取当前配置信息
        AdStrategyDelegate.getPosIdInfoDataNew(requestAdParams.posId).also {
            // Rank info is filled as a side effect of loading the config, at most once per context
            // when the load succeeds.
            RankInfoHelper.initRankInfoByPosIdInfoDataLock(it)
        }
    }

    /**
     * When the request timeout is set, the smaller of it and the config value is used, and the
     * result is clamped to 100..60000 ms. For example, 3000 vs 2000 gives 2000, 50 gives 100 and
     * 90000 gives 60000. Any exception, including the empty-posId StrategyException, becomes 0 and
     * so yields 100.
     */
    val timeout: Long by lazy {
        //优先取业务层设置的超时配置，其次为广告位配置策略，最低配置0.1s
        try {
            if (requestAdParams.timeout > 0) {
                min(requestAdParams.timeout, posIdInfoData.realRequestTimeout)
            } else {
                posIdInfoData.realRequestTimeout
            }
        } catch (e: Exception) {
            0
        }.let {
            if (it <= TIME_OUT_MIN) {
                TIME_OUT_MIN
            } else if (it >= TIME_OUT_MAX) {
                TIME_OUT_MAX
            } else {
                it
            }
        }.toLong()
    }

    /**
     * Goes negative once the elapsed time passes the timeout: with a 2000 timeout and 2500 ms
     * elapsed, it returns -500.
     */
    fun getRemainingTime() = timeout - (System.currentTimeMillis() - startTime)

}
