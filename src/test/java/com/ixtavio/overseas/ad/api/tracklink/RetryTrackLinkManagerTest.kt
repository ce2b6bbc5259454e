/*
 * Sends expose and click track links for a proxied IAdEntity to a local ReportServer and checks
 * what gets retried. There are two links: one carries the $area$ and $evtType$ macros, and the
 * other's sends are later retried, so the manager treats them as failed. The expose sends both
 * links with empty macros, and the click fills the macros in. After
 * RetryTrackLinkManager.RETRY_INTERVAL_MS, only the failed link is sent again.
 */
package com.ixtavio.overseas.ad.api.tracklink

import android.os.Looper
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.ReportServer

@RunWith(RobolectricTestRunner::class)
class RetryTrackLinkManagerTest {

    /** A house ad whose expose (1) and click (2) track links are [links]; other getters give plain values. */
    private fun ad(links: List<String>) = Proxy.newProxyInstance(
        IAdEntity::class.java.classLoader, arrayOf(IAdEntity::class.java)
    ) { _, method, args ->
        when {
            // Each getTrackEventList call returns one TrackData for the requested event, marked
            // for retry and valid for 30 minutes, so expose and click both get the same two links.
            method.name == "getTrackEventList" -> listOf(TrackData().apply {
                event = args[0] as Int
                urls = links.toTypedArray()
                isNeedRetry = true
                validMinutes = 30
            })
            // Primitive getters need non-null values, because the proxy throws when a primitive
            // return is null. String getters return the method's name.
            method.returnType == Int::class.javaPrimitiveType -> 0
            method.returnType == Long::class.javaPrimitiveType -> 0L
            method.returnType == Boolean::class.javaPrimitiveType -> false
            method.returnType == String::class.java -> method.name
            else -> null
        }
    } as IAdEntity

    @Test
    fun anExposeSendsItsTrackLinksWithTheMacrosFilledAndAFailedLinkIsRetriedAfterTheInterval() {
        val app = RuntimeEnvironment.getApplication()
        ContextHelper.setAppContext(app)
        val server = ReportServer()
        try {
            val links = listOf(server.url() + "/track/ok?area=\$area\$&evt=\$evtType\$", server.url() + "/track/fail")
            MixReportUtils.recordAdExpEvent(app, ad(links))
            assertTrue(server.await({ it.size == 2 }, 10_000))
            // The expose fills both macros with empty text.
            assertEquals(listOf("/track/ok" to "area=&evt=", "/track/fail" to null), server.requests().map { it.path to it.query })

            MixReportUtils.reportClickArea(app, "3", "1", "1", null, ad(links), "button", "0")
            assertTrue(server.await({ it.size == 4 }, 10_000))
            // Request 2, the first of the click's pair, has its macros filled as area=3&evt=1 from
            // the reportClickArea arguments.
            assertEquals("area=3&evt=1", server.requests()[2].query)

            // No retry happens within 300 ms, so the count stays at 4 until the interval has
            // passed.
            Thread.sleep(300)
            assertEquals(4, server.requests().size)
            val end = System.currentTimeMillis() + 10_000
            while (server.requests().size < 6 && System.currentTimeMillis() < end) {
                // Advancing the main looper by one retry interval per turn fires the pending
                // retries. The loop stops at 6 requests or after 10 seconds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RetryTrackLinkManager.RETRY_INTERVAL_MS))
                Thread.sleep(50)
            }
            // Both retries go to the failed link; the link that succeeded is never sent again.
            assertEquals(listOf("/track/fail", "/track/fail"), server.requests().drop(4).map { it.path })
        } finally {
            server.stop()
        }
    }
}
