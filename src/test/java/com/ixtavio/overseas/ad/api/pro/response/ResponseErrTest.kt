package com.ixtavio.overseas.ad.api.pro.response

import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import org.junit.Assert.assertEquals
import org.junit.Test

class ResponseErrTest {

    @Test
    fun channelErrorsGiveTheCodesAndMessagesCallersRead() {
        val cancelled = ChannelException(
            ResponseErr.Show.AdServer.L2.ERROR_LOAD_RESOURCE, ResponseErr.Show.AdServer.L3.Resource.ERROR_JOB_CANCEL
        )
        assertEquals(ResponseErr.Show.AdServer.L2.ERROR_LOAD_RESOURCE.value, cancelled.code)
        assertEquals(ResponseErr.Show.AdServer.L3.Resource.ERROR_JOB_CANCEL.value, cancelled.rawCode)
        assertEquals("ERROR_JOB_CANCEL", cancelled.rawMsg)

        val unsupported = ChannelException(ResponseErr.Show.Common.L2.CHANNEL_UN_SUPPORT, "9", 9)
        assertEquals("CHANNEL_UN_SUPPORT:9", unsupported.msg)
        assertEquals(9, unsupported.rawCode)
        assertEquals(
            "code:3,msg:CHANNEL_ERROR,rawCode:3003,rawMsg:CHANNEL_UN_SUPPORT:9",
            ResultInfo(ResponseErr.Res.L1.CHANNEL_ERROR, unsupported.err).toString()
        )
        assertEquals(12126, OverseasAdError.ThirdAdError.combineChannelAndErrCode(1212, 6))
        assertEquals(1212, OverseasAdError.ThirdAdError.combineChannelAndErrCode(1212, null))
    }

    @Test
    fun verifyAndStrategyErrorsKeepTheirCodes() {
        val eu = VerifyException(ResponseErr.Res.L2.Verify.EU_DISABLE_ADS)
        assertEquals(ResponseErr.Res.L2.Verify.EU_DISABLE_ADS.value, eu.code)
        assertEquals(
            "code:1,msg:VERIFY_ERROR,rawCode:1005,rawMsg:EU_DISABLE_ADS",
            ResultInfo(ResponseErr.Res.L1.VERIFY_ERROR, eu.err).toString()
        )
        val stg = StrategyException(errorCode = ResponseErr.Res.L2.Strategy.DESERIALIZE_FAILED, errorMsg = "bad json")
        assertEquals(ResponseErr.Res.L2.Strategy.DESERIALIZE_FAILED.value, stg.code)
        assertEquals("DESERIALIZE_FAILED:bad json", stg.err.name)
        assertEquals(ResponseErr.Res.L2.Strategy.UNKNOW_ERROR, ResponseErr.Res.L2.Strategy.fromValue(-7))
        assertEquals(
            ResponseErr.Res.L2.Strategy.STRATEGY_FOLDABLE_DEVICE,
            ResponseErr.Res.L2.Strategy.fromValue(ResponseErr.Res.L2.Strategy.STRATEGY_FOLDABLE_DEVICE.value)
        )
    }
}
