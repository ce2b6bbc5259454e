/*
 * Checks what ErrorResult gives back once a request type and a slot are attached: channel,
 * creative and a readable error message. It runs as a plain JUnit test without Robolectric.
 */
package com.ixtavio.overseas.ad.cmn.base

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorResultTest {

    @Test
    fun anErrorCodeAndItsSlotGiveWhatCallersRead() {
        // Timeout error: the message carries the code and the text, including the text's trailing
        // space.
        val result = ErrorResult(OverseasAdError.ERROR_CODE_TIMEOUT, OverseasAdError.ERROR_MSG_TIMEOUT)
        result.setAdRequestType(AdRequestType.REQUEST_PRELOAD)
        result.setStrategyInfo(
            PosIdInfoData(adPosId = "p1", channelPosInfoDataList = listOf(
                ChannelPosInfoData(Channel.PANGLE.value, "pg", PosType.INTERSTITIAL.value, PosStyle.FULL.value)
            ))
        )
        // Channel and creative come from the slot's channel entry, the creative being its posType.
        assertEquals(Channel.PANGLE.value, result.getChannel())
        assertEquals(PosType.INTERSTITIAL.value, result.getCreative())
        val msg = result.getErrMsg()
        assertTrue(msg, msg.contains("errCode = 1096") && msg.contains("errMsg = load ad time out! "))
        // Channel and posStyle appear by enum name, not by number.
        assertTrue(msg, msg.contains("channel = PANGLE") && msg.contains("posStyle = FULL"))
        assertTrue(msg, msg.contains("adRequestType = REQUEST_PRELOAD"))
    }

    @Test
    fun aChannelSlotLeavesTheChannelUnset() {
        val result = ErrorResult(OverseasAdError.ThirdAdError.ERROR_CODE_THIRD_PG, "pangle")
        // Setting only a channel entry, without a slot, is expected to leave the channel UNKNOWN.
        result.setChannelPosInfoData(ChannelPosInfoData(Channel.PANGLE.value, "pg", PosType.REWARDED.value, PosStyle.FULL.value))
        assertEquals(Channel.UNKNOWN.value, result.getChannel())
    }
}
