package com.ixtavio.overseas.ad.biz.strategy.proto

import com.heytap.ad.show.gateway.overseas.Item
import com.heytap.ad.show.gateway.overseas.TrackData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StrategyProtoTest {

    @Test
    fun strategyRequestRoundTripsThroughItsAdapter() {
        val devInfo = DevInfo(
            DevId("", "", "", "duid", "ua", "gaid", null, ""),
            DevOs("rom", "os", "15"),
            DevScreen(2400, 1080, 2.75f),
            DevStatus(DevStatus.ConnectionType.WIFI, "op"),
            "model", "maker", "brand", "series"
        )
        val request = StrategyRequest(
            3130000, AppInfo("app", PkgInfo("pkg", "1.0", 1)), SdkInfo(1, "1.0"),
            LocalInfo("SG", "en", "SG"), devInfo, listOf(PkgInfo("com.android.vending", "", -1)), null,
            AppStoreInfo(-1, "market"), "V4", 5L, listOf("p1")
        )
        val decoded = StrategyRequest.ADAPTER.decode(StrategyRequest.ADAPTER.encode(request))
        assertEquals(request, decoded)
        assertNull(decoded.ext)
        assertEquals(DevStatus.ConnectionType.WIFI, decoded.devInfo?.devStatus?.connectionType)
    }

    @Test
    fun strategyResponseRoundTripsAndBecomesTheSlotModel() {
        val placement = ChannelPlacement(
            Channel.ADSERVER, "pl1", ChannelPlacement.PosType.INTERSTITIAL, ChannelPlacement.PosStyle.FULL
        )
        val response = StrategyResponse(
            code = 0, nextTime = 9L, channelAppInfo = listOf(ChannelAppInfo(Channel.PANGLE, "pg")),
            posIdInfoList = listOf(
                PosIdInfo(adPosId = "p1", strategyId = "s1", mediaPreRequest = 1, realRequestTimeout = 3000,
                    channelPlacement = listOf(placement))
            ),
            adServerUrl = "http://127.0.0.1:1/ad"
        )
        val decoded = StrategyResponse.ADAPTER.decode(StrategyResponse.ADAPTER.encode(response))
        assertEquals(response, decoded)

        val data = StrategyResponseData(decoded)
        val slot = data.posIdInfoDataMap["p1"]!!
        assertEquals("s1", slot.strategyId)
        assertEquals(PosIdInfoData.MediaPreRequest.DISABLE, slot.mediaPreRequest)
        assertEquals(3000, slot.realRequestTimeout)
        assertEquals(Channel.ADSERVER.value, slot.channelPosInfoDataList!![0].channel)
        assertEquals(ChannelPlacement.PosStyle.FULL.value, slot.channelPosInfoDataList!![0].posStyle)
        assertEquals(listOf("p1"), data.mCommonStrategyInfo.posIDList)
        assertEquals("pg", data.mCommonStrategyInfo.channelAppInfoDataMap[Channel.PANGLE.value]?.appId)
        assertEquals(9L, data.nextTime)
    }

    @Test
    fun gatewayItemWithTrackDataRoundTrips() {
        val item = Item(
            index = 1, title = "t", tracks = listOf(TrackData(2, listOf("http://127.0.0.1:1/c"), true, 30, true)),
            ext = mapOf("k" to "v")
        )
        val decoded = Item.ADAPTER.decode(Item.ADAPTER.encode(item))
        assertEquals(item, decoded)
        assertEquals(listOf("http://127.0.0.1:1/c"), decoded.tracks[0].urls)
    }
}
