package com.ixtavio.overseas.ad.api.inspect.record

import android.content.Context
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

/**
 * 用于在广告加载的各个阶段记录关键信息
 *
 * 采用动态加载方式，避免硬编译依赖调试工具库
 * 如果调试工具库不存在，调试功能将不可用，但不影响主功能
 *
 * 使用方式：
 * 1. 在发起广告请求时，调用 startAdLoad 方法
 * 2. 在总控请求完成后，调用 recordMainChainAdLoadSuccess 或 recordMainChainAdLoadFailure 方法
 * 3. 在向渠道发起请求时，调用 recordChannelAdLoadStart 方法
 * 4. 在渠道请求完成后，调用 recordChannelAdLoadSuccess 或 recordChannelAdLoadFail 方法
 */
interface IAdRecordManager {
    /**
     * 初始化广告记录管理器
     * @param context 应用上下文
     */
    fun init(context: Context)

    /**
     * 记录广告加载开始
     * @param params 广告加载参数
     */
    fun startAdLoad(params: ReqNativeAdParams)

    /**
     * 记录向渠道发起请求
     * @param startTime 请求开始时间（毫秒时间戳）
     * @param channel 渠道信息
     * @param reqId 渠道请求 ID
     * @param requestData 请求数据（JSON 格式）
     */
    fun recordChannelAdLoadStart(startTime: Long, channel: ChannelPosInfoData, posId: String,
                                 placementId: String,reqId: String, requestData: String)

    /**
     * 记录向渠道发起请求成功
     * @param channel 渠道信息
     * @param reqId 渠道请求 ID
     * @param responseData 响应数据（JSON 格式）
     * @param endTime 请求结束时间（毫秒时间戳）
     * @param channelTimeStatus 所有渠道的状态信息（可选）
     */
    fun recordChannelAdLoadSuccess(
        channel: ChannelPosInfoData,
        posId: String,
        placementId: String,
        reqId: String,
        responseData: String,
        endTime: Long,
        channelTimeStatus: List<Pair<String, Long>>? = null
    )

    /**
     * 记录向渠道发起请求失败
     * @param channel 渠道信息
     * @param reqId 渠道请求 ID
     * @param errCode 错误码
     * @param errMsg 错误信息
     * @param rawCode 渠道错误码
     * @param rawMsg 渠道错误信息
     * @param endTime 请求结束时间（毫秒时间戳）
     * @param channelTimeStatus 所有渠道的状态信息（可选）
     */
    fun recordChannelAdLoadFail(
        channel: ChannelPosInfoData,
        posId: String,
        placementId: String,
        reqId: String,
        errCode: Int,
        errMsg: String,
        rawCode: Int,
        rawMsg: String,
        endTime: Long,
        channelTimeStatus: List<Pair<String, Long>>? = null
    )

    /**
     * 记录主控链路请求成功
     * 记录请求成功信息和响应数据
     *
     * @param posId 广告位 ID
     * @param reqId 总控参数请求 ID
     * @param responseData 总控返回的数据原文（JSON 格式）
     * @param timeStat 耗时统计详细数据（Map<String, Long>，包含各个阶段的精细化耗时）
     * @param timeOut 超时时间（毫秒）
     */
    fun recordMainChainAdLoadSuccess(
        posId: String,
        reqId: String,
        responseData: String,
        timeStat: Map<String, Long>,
        timeOut: Int
    )

    /**
     * 记录主控链路请求失败
     * 记录请求失败信息和失败原因
     *
     * @param posId 广告位 ID
     * @param reqId 总控参数请求 ID
     * @param errorCode 错误码
     * @param errorMessage 错误信息（失败原因）
     * @param timeStat 耗时统计详细数据（Map<String, Long>，包含各个阶段的精细化耗时）
     * @param timeOut 超时时间（毫秒）
     */
    fun recordMainChainAdLoadFailure(
        posId: String,
        reqId: String,
        errorCode: Int,
        errorMessage: String,
        timeStat: Map<String, Long>,
        timeOut: Int
    )

    /**
     * 清空广告加载记录
     */
    fun clearAdLoadRecords()
}
