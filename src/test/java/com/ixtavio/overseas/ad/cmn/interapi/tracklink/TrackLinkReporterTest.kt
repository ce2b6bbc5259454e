/*
 * Sends tracking links to a local ReportServer and turns the per-link results into retry data. The
 * reporter's callback completes a future, so the test blocks until every link is done.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.ReportServer

@RunWith(RobolectricTestRunner::class)
class TrackLinkReporterTest {

    @Test
    fun linksAreSentWithTheMacrosFilledAndOnlyTheFailedOnesAreKeptForRetry() {
        ContextHelper.setAppContext(RuntimeEnvironment.getApplication())
        val server = ReportServer()
        try {
            // The $area$ and $evtType$ macros are filled from the arguments "3" and "1".
            val ok = server.url() + "/track/click?area=\$area\$&evt=\$evtType\$"
            val failing = server.url() + "/track/fail"
            val result = CompletableFuture<List<Pair<String, Int>>>()
            // Blank and null links are skipped, so only two requests reach the server.
            TrackLinkReporter.reportTrackLinksWithIndex("mix_fr_click", false, listOf(ok, "", null, failing), "3", "1", "0", null) {
                result.complete(it)
            }
            val links = result.get(10, TimeUnit.SECONDS)

            assertEquals(listOf("/track/click" to "area=3&evt=1", "/track/fail" to null), server.requests().map { it.path to it.query })
            // Each result pairs a link with its HTTP status: 200 and 500.
            assertEquals(listOf(200, 500), links.map { it.second })

            // The proxy answers every call with 0, false, the method's name or null, so a posId of
            // getPosId shows it was copied from the ad.
            val ad = Proxy.newProxyInstance(IAdEntity::class.java.classLoader, arrayOf(IAdEntity::class.java)) { _, method, _ ->
                when (method.returnType) {
                    Int::class.javaPrimitiveType -> 0
                    Boolean::class.javaPrimitiveType -> false
                    String::class.java -> method.name
                    else -> null
                }
            } as IAdEntity
            val trackData = TrackData().apply { isNeedRetry = true; validMinutes = 30 }
            // Only the link that got 500 is kept, with its code, and validMinutes comes from the
            // given TrackData.
            val retry = FormatTrackLinksUtils.createRetryTrackData(links, ad, 2, "3", "1", "0", null, null, trackData)!!
            assertEquals(listOf(server.url() + "/track/fail"), retry.getEventUrlList())
            assertEquals(30, retry.validMinutes)
            assertEquals("getPosId", retry.posId)
            assertEquals("[{\"trkLink\":\"${server.url()}/track/fail\",\"errCode\":500}]", FormatTrackLinksUtils.formatLinkBean(retry.linkBean))
            // With only the 200 link there is nothing to retry, so the result is null.
            assertNull(FormatTrackLinksUtils.createRetryTrackData(links.take(1), ad, 2, "3", "1", "0", null, null, trackData))
        } finally {
            server.stop()
        }
    }
}
