/*
 * Checks that ObusReportManager.init passes its region to TrackApi and that onEvent forwards one
 * event for each call that has a dataType. The event id is the dataType with its hyphen turned
 * into an underscore ("ad-click" becomes "ad_click"), the group is "opocs", and properties with
 * empty values such as chainId are dropped.
 */
package com.ixtavio.ad.st.obus.api

import com.oplus.nearx.track.TrackApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ObusReportManagerTest {

    @Test
    fun onEventDropsEmptyValuesNeedsADataTypeAndHandsTheEventToTheTrackSdk() {
        val app = RuntimeEnvironment.getApplication()
        TrackApi.events.clear()
        ObusReportManager.init(app, "SG")
        ObusReportManager.onEvent(app, mapOf("dataType" to "ad-click", "adPos" to "p1", "chainId" to ""))
        // This map has no dataType, so no event is added; the size of 1 below shows it.
        ObusReportManager.onEvent(app, mapOf("adPos" to "p2"))

        assertEquals("SG", TrackApi.staticConfig?.region)
        assertEquals(1, TrackApi.events.size)
        val event = TrackApi.events[0]
        assertEquals("opocs", event.eventGroup)
        assertEquals("ad_click", event.eventId)
        assertEquals("p1", event.properties.getString("adPos"))
        assertFalse(event.properties.has("chainId"))
    }
}
