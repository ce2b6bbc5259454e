/*
 * Checks that each AdRecorder call adds one record of the matching type to AdRecordManager, under
 * the request id and in call order. A channel context built on channel 5, placement "pl1" and a
 * 3000 ms timeout feeds the channel steps. A StrategyException wrapping STRATEGY_EMPTY_POS_ID ends
 * the chain as a failure.
 */
package com.ixtavio.overseas.ad.api.inspect.record

import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.debugtool.api.AdRecordManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdRecorderTest {
    @Test
    fun eachLoadStepReachesTheRecordManager() {
        // AdRecorder takes the record manager when first touched: init comes first.
        OvAdDebugManager.init(RuntimeEnvironment.getApplication())
        // Clears records left by earlier tests; the filter by reqId below also keeps only this
        // load's records.
        OvAdDebugManager.clearAdLoadRecords()
        val params = ReqNativeAdParams.Builder().setPosId("pos1").build()
        val channelContext = ChannelReqContext("tag", ChannelPosInfoData(5, "pl1"), params, PosIdInfoData(realRequestTimeout = 3000))
        val err = ResponseErr.Res.L2.Strategy.STRATEGY_EMPTY_POS_ID

        AdRecorder.startAdLoad(params)
        AdRecorder.recordChannelLoadStart(System.currentTimeMillis(), channelContext, params)
        AdRecorder.recordChannelLoadSuccess(channelContext, "response", "ad")
        AdRecorder.recordChannelLoadFail(channelContext, 3001, "no fill", 3, "raw")
        AdRecorder.recordMainChainAdLoadFailure(ReqContext(params), StrategyException(err), mapOf("start" to 1L))

        val records = AdRecordManager.adLoadRecords.filter { it.reqId == params.reqId }
        assertEquals(listOf("start", "channel_start", "channel_success", "channel_fail", "failure"), records.map { it.type })
        // Index 2 is the channel_success record, which carries the channel context's placement id.
        assertEquals("pl1", records[2].info["placementId"])
        // The failure record's errorCode is the value of the error that the exception wraps.
        assertEquals(err.value, records.last().info["errorCode"])
    }
}
