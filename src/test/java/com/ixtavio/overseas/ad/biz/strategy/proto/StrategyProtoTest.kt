/*
 * Converts a StrategyResponse built from proto types into StrategyResponseData and checks the slot
 * map, the common strategy info and the next-request time it yields.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StrategyProtoTest {

    @Test
    fun strategyResponseBecomesTheSlotModel() {
        val placement = ChannelPlacement(
            Channel.ADSERVER, "pl1", ChannelPlacement.PosType.INTERSTITIAL, ChannelPlacement.PosStyle.FULL
        )
        // One slot and one app entry, so each map and list read back has a single element.
        val response = StrategyResponse(
            code = 0, nextTime = 9L, channelAppInfo = listOf(ChannelAppInfo(Channel.PANGLE, "pg")),
            posIdInfoList = listOf(
                PosIdInfo(adPosId = "p1", strategyId = "s1", mediaPreRequest = 1, realRequestTimeout = 3000,
                    channelPlacement = listOf(placement))
            )
        )
        val data = StrategyResponseData(response)
        val slot = data.posIdInfoDataMap["p1"]!!
        assertEquals("s1", slot.strategyId)
        // mediaPreRequest 1 in the response is expected to come out as DISABLE.
        assertEquals(PosIdInfoData.MediaPreRequest.DISABLE, slot.mediaPreRequest)
        assertEquals(3000, slot.realRequestTimeout)
        // Channels and styles are compared by their enum value, as the slot model stores numbers.
        assertEquals(Channel.ADSERVER.value, slot.channelPosInfoDataList!![0].channel)
        assertEquals(ChannelPlacement.PosStyle.FULL.value, slot.channelPosInfoDataList!![0].posStyle)
        assertEquals(listOf("p1"), data.mCommonStrategyInfo.posIDList)
        assertEquals("pg", data.mCommonStrategyInfo.channelAppInfoDataMap[Channel.PANGLE.value]?.appId)
        assertEquals(9L, data.nextTime)
    }
}
