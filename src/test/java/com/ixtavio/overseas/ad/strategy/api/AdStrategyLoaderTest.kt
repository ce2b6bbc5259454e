package com.ixtavio.overseas.ad.strategy.api

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.server.StrategyServer
import kotlin.concurrent.thread

/** The strategy loaded from the local strategy server and kept per slot. */
// The strategy loader starts once per process: a Robolectric sandbox of its own (by its own config) starts it afresh.
@Config(instrumentedPackages = ["sandbox.strategy"])
@RunWith(RobolectricTestRunner::class)
class AdStrategyLoaderTest {
    private val server = StrategyServer().start()

    @After
    fun stop() = server.stop()

    private fun expectError(err: ResponseErr.BaseErr, posId: String) {
        try {
            AdStrategyLoader.getInstance().getPosIdInfoDataNew(posId)
            fail("no StrategyException")
        } catch (e: StrategyException) {
            assertEquals(err.value, e.code)
        }
    }

    @Test
    fun initFetchesTheStrategyAndKeepsItPerSlot() {
        val app = RuntimeEnvironment.getApplication()
        ContextHelper.setAppContext(app)
        StrategyUtils.setFetchStrategyTestUrl(app, server.url)
        val loader = AdStrategyLoader.getInstance()
        loader.init(app)
        val end = System.currentTimeMillis() + 10_000
        while (loader.getPosIdInfoData("1001") == null && System.currentTimeMillis() < end) Thread.sleep(20)

        val slot = loader.getPosIdInfoDataNew("1001")
        assertEquals(listOf(5, 1), slot.channelPosInfoDataList!!.map { it.channel })
        assertEquals("mix_interstitial", StrategyUtils.getPlacementIdByChannel(slot, 5))
        assertEquals(1, server.requests.size)
        assertEquals("V4", server.requests[0].strategyVer)
        // within the update period a refresh asks nothing
        thread { loader.refreshStrategy() }.join()
        assertEquals(1, server.requests.size)
        // an unknown slot id gives its error
        expectError(ResponseErr.Res.L2.Strategy.POSID_STRATEGY_NOT_EXIST, "9999")

        // after a clear, a failing server leaves no strategy and its typed error
        server.status = 503
        loader.clearStrategy()
        thread { loader.refreshStrategy() }.join()
        assertEquals(2, server.requests.size)
        assertNull(loader.getPosIdInfoData("1001"))
        expectError(ResponseErr.Res.L2.Strategy.STRATEGY_API_HTTP_FAILED, "1001")
    }
}
