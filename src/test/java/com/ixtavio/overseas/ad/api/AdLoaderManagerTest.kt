package com.ixtavio.overseas.ad.api

import android.os.Looper
import android.view.WindowManager
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.acs.st.api.CloudConfigHelper
import standin.server.ReportServer
import standin.server.StrategyServer
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.thread.OverseasAdThreadCrashHandler
import com.ixtavio.overseas.ad.entry.api.delegate.MemoryAdPoolDelegateImpl
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The SDK's init is once per process: a Robolectric sandbox of its own keeps it from the other tests
// (its config names an instrumented package that holds no class: it changes the sandbox, not the code).
@Config(instrumentedPackages = ["sandbox.init"])
@RunWith(RobolectricTestRunner::class)
class AdLoaderManagerTest {
    private val stages = CopyOnWriteArrayList<String>()
    private val callback = object : IInitCallback {
        override fun onStrategyInitComplete() { stages.add("strategy") }
        override fun onChannelInitComplete(channel: Int, channelAppInfoData: ChannelAppInfoData?) { stages.add("channel") }
        override fun onMixAdInitComplete() { stages.add("mixAd") }
        override fun onInitComplete() { stages.add("complete") }
    }

    @Test
    fun initStartsEveryPartOnceAndReportsTheStagesInOrder() {
        // The SDK starts once per process; another test of this process may have started it.
        AdInitCallbacks.hasStartInit = false
        val app = RuntimeEnvironment.getApplication()
        StrategyUtils.setFetchStrategyTestUrl(app, StrategyServer().start().url)
        val params = InitParams.Builder(app).setAppId("app").setBrand("brand").setRegion("IN").build()
        // The statistics go to the local server: the release settings, with the cloud-config data naming its host.
        AppManager.getInstance().setIsRelease(true)
        val statistics = ReportServer()
        TangramConfigCtrl.dataFile = statistics.cloudConfigData()
        AdLoaderManager.getInstance().openDebugLog(app)
        AdLoaderManager.getInstance().init(params, callback)
        AdLoaderManager.getInstance().init(params, callback)
        val end = System.currentTimeMillis() + 10000
        while (!stages.contains("complete") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("strategy", "mixAd", "complete"), stages.filter { it != "channel" })
        assertTrue(AdLogUtils.isAdLogOpen())
        assertTrue(OvAdDebugManager.isInitialized)
        assertTrue(AdInitCallbacks.getHasStartInit())
        assertEquals("IN", AppManager.instance.region)
        assertSame(MemoryAdPoolDelegateImpl, MemoryAdPoolDelegate.delegate)
        assertSame(OverseasAdThreadCrashHandler, Thread.getDefaultUncaughtExceptionHandler())
        // A crash of an exception that the cloud config lists is reported to the host that the config names.
        Thread { throw WindowManager.BadTokenException("ad window gone") }.apply { start(); join(5_000) }
        assertTrue(statistics.await({ r -> r.any { it.path == ReportServer.UPLOAD_PATH && it.body.contains("ad window gone") } }, 10_000))
        assertArrayEquals(arrayOf("DE", "FR", "IT", "ES"), CloudConfigHelper.getGdprConfig(app))
    }
}
