/*
 * Keeps a running log of ad loads for the debug tool. Each record call appends one typed entry to
 * a shared list and writes the same entry to the log. The list grows until clearAdLoadRecords
 * empties it. Readers such as the debug dialog iterate over it while loads keep adding.
 */
package com.ixtavio.overseas.ad.debugtool.api

import android.content.Context
import com.ixtavio.overseas.ad.api.inspect.record.IAdRecordManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The debug tool's ad-load records: each load's start, its channel requests and the main chain's
 * result, in the order they come, until cleared. Loaded by name by OvAdDebugManager.
 */
object AdRecordManager : IAdRecordManager {
    private const val TAG = "AdRecordManager"

    /** One step of a load: [type] names the step, [info] holds what it recorded. */
    data class AdLoadRecord(val type: String, val posId: String, val reqId: String, val info: Map<String, Any?>)

    /**
     * Copy-on-write: each add copies the backing array, and anyone iterating sees a snapshot and
     * never gets a ConcurrentModificationException from a concurrent add.
     */
    val adLoadRecords: MutableList<AdLoadRecord> = CopyOnWriteArrayList()

    /**
     * This is the single path into the list, so every record is also logged with its type, slot
     * and request id.
     */
    private fun add(type: String, posId: String, reqId: String, info: Map<String, Any?>) {
        adLoadRecords.add(AdLoadRecord(type, posId, reqId, info))
        /**
         * The info map is printed through its toString, so a long responseData goes into the log
         * in full.
         */
        AdLogUtils.d(TAG, "$type: posId=$posId, reqId=$reqId, $info")
    }

    /**
     * No setup is needed, since the list exists from the start.
     */
    override fun init(context: Context) {
        AdLogUtils.d(TAG, "init")
    }

    override fun startAdLoad(params: ReqNativeAdParams) {
        // The request's test devices are registered before the record is added, so a device named
        // in any request counts as a debug device from then on.
        DebugManagerImp.addDebugDevices(params.testDeviceList)
        // The time is taken when the record is made, not from the params.
        add("start", params.posId, params.reqId, mapOf("chainId" to params.chainId,
            "requestType" to params.adRequestType, "time" to System.currentTimeMillis()))
    }

    override fun recordChannelAdLoadStart(startTime: Long, channel: ChannelPosInfoData, posId: String,
                                          placementId: String, reqId: String, requestData: String) {
        // Only the channel's name is kept from the channel data, not the whole object.
        add("channel_start", posId, reqId, mapOf("channel" to channel.channel, "placementId" to placementId,
            "startTime" to startTime, "requestData" to requestData))
    }

    override fun recordChannelAdLoadSuccess(channel: ChannelPosInfoData, posId: String, placementId: String, reqId: String,
                                            responseData: String, endTime: Long, channelTimeStatus: List<Pair<String, Long>>?) {
        // channelTimeStatus may be null and is then stored as null.
        add("channel_success", posId, reqId, mapOf("channel" to channel.channel, "placementId" to placementId,
            "responseData" to responseData, "endTime" to endTime, "channelTimeStatus" to channelTimeStatus))
    }

    override fun recordChannelAdLoadFail(channel: ChannelPosInfoData, posId: String, placementId: String, reqId: String,
                                         errCode: Int, errMsg: String, rawCode: Int, rawMsg: String, endTime: Long,
                                         channelTimeStatus: List<Pair<String, Long>>?) {
        add("channel_fail", posId, reqId, mapOf("channel" to channel.channel, "placementId" to placementId,
            "errCode" to errCode, "errMsg" to errMsg, "rawCode" to rawCode, "rawMsg" to rawMsg, "endTime" to endTime,
            "channelTimeStatus" to channelTimeStatus))
    }

    override fun recordMainChainAdLoadSuccess(posId: String, reqId: String, responseData: String,
                                              timeStat: Map<String, Long>, timeOut: Int) {
        // timeStat is copied with toMap, so later changes to the caller's map don't alter the
        // record.
        add("success", posId, reqId, mapOf("responseData" to responseData, "timeStat" to timeStat.toMap(), "timeOut" to timeOut))
    }

    override fun recordMainChainAdLoadFailure(posId: String, reqId: String, errorCode: Int, errorMessage: String,
                                              timeStat: Map<String, Long>, timeOut: Int) {
        // The failure record mirrors the success record, with the error code and message in place
        // of the response.
        add("failure", posId, reqId, mapOf("errorCode" to errorCode, "errorMessage" to errorMessage,
            "timeStat" to timeStat.toMap(), "timeOut" to timeOut))
    }

    /**
     * Removes the records of every slot at once, not of one slot.
     */
    override fun clearAdLoadRecords() {
        adLoadRecords.clear()
    }
}
