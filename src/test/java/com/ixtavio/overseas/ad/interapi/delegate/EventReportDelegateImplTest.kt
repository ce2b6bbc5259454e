/*
 * These Robolectric tests send events through EventReportDelegateImpl to a local ReportServer that
 * serves the statistics cloud config and records uploads. Before each test, TangramConfigCtrl is
 * pointed at the server's config data and the app is marked as a release build. uploadedEvents
 * flattens every upload into head and event pairs, so a test can find an event by its dataType.
 * One test checks that events sent before setEventReportImpl are held until then and arrive with
 * the common head parameters; the other checks that pause holds uploads until resume.
 */
package com.ixtavio.overseas.ad.interapi.delegate

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.cmn.base.AppManager
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.ReportServer

@RunWith(RobolectricTestRunner::class)
class EventReportDelegateImplTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheStatisticsConfigAtTheLocalServer() {
        ContextHelper.setAppContext(app)
        // Marking the app as a release build makes the upload head report env as RELEASE.
        AppManager.getInstance().isRelease = true
        TangramConfigCtrl.dataFile = server.cloudConfigData()
    }

    companion object {
        private val server = ReportServer()

        @JvmStatic
        @AfterClass
        fun stop() {
            server.stop()
            // Clearing the data file stops later classes from reading this server's config.
            TangramConfigCtrl.dataFile = null
        }
    }

    /** The events that reached the upload endpoint, each with the upload's common parameters. */
    private fun uploadedEvents(): List<Pair<JSONObject, JSONObject>> =
        server.requests().filter { it.path == ReportServer.UPLOAD_PATH }.flatMap { request ->
            val upload = JSONObject(request.body)
            // An upload has one head shared by all its events and a body array of events; each
            // event is paired with that head.
            val body = upload.getJSONArray("body")
            (0 until body.length()).map { upload.getJSONObject("head") to body.getJSONObject(it) }
        }

    private fun awaitEvent(dataType: String): Pair<JSONObject, JSONObject> {
        // It waits up to ten seconds for an event of that type, then returns the first match.
        assertTrue(server.await({ uploadedEvents().any { it.second.optString("dataType") == dataType } }, 10_000))
        return uploadedEvents().first { it.second.optString("dataType") == dataType }
    }

    @Test
    fun eventsBeforeInitAreQueuedThenReachTheStatisticsEndpointWithTheCommonParameters() {
        EventReportDelegateImpl.onEvent(app, hashMapOf("dataType" to "mix_fr_req", "adPos" to "p1"))
        EventReportDelegateImpl.onEvent(app, hashMapOf("dataType" to "mix_fr_show"), "102", "trace-1")
        Thread.sleep(200)
        // Before an implementation is set, nothing reaches the server, even after a short wait.
        assertTrue(server.requests().isEmpty())

        // Setting the implementation is what releases the two events queued above.
        EventReportDelegate.setEventReportImpl(EventReportDelegateImpl.create(app, "brandA", "SG"))

        val (head, req) = awaitEvent("mix_fr_req")
        assertEquals("brandA", head.getString("brand"))
        assertEquals("SG", head.getString("region"))
        assertEquals("RELEASE", head.getString("env"))
        assertEquals("p1", req.getString("adPos"))
        assertTrue(req.has("networkId"))
        assertTrue(req.has("isExtPub"))
        assertEquals("trace-1", awaitEvent("mix_fr_show").second.getString("bizTrace"))
    }

    @Test
    fun pausedUploadsWaitForResume() {
        EventReportDelegate.setEventReportImpl(EventReportDelegateImpl.create(app, "brandA", "SG"))
        EventReportDelegateImpl.onEvent(app, hashMapOf("dataType" to "mix_fr_close"))
        awaitEvent("mix_fr_close")
        EventReportDelegateImpl.pause(app)
        // The event is sent while uploads are paused; its returned id lets the test look for this
        // exact event.
        val eventId = EventReportDelegateImpl.onEventWithReturn(app, "{\"dataType\":\"mix_fr_json\"}", hashMapOf("k" to "v"))
        Thread.sleep(300)
        // 300 ms after sending, the paused event has not been uploaded.
        assertTrue(uploadedEvents().none { it.second.optString("eventId") == eventId })
        EventReportDelegateImpl.resume(app)
        // After resume the held event arrives, carrying the extra parameter passed with it.
        assertEquals("v", awaitEvent("mix_fr_json").second.getString("k"))
    }
}
