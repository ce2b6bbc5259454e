/*
 * Sets the region to DE, triggers the cloud-config update and the GDPR update for that region,
 * then polls until both the global host and the GDPR list can be read. Both values must then match
 * the cloud-config data.
 */
package com.ixtavio.acs.st.api

import com.ixtavio.acs.st.cloudconfig.CloudConfigManager
import com.ixtavio.acs.st.cmn.biz.ext.RegionTool
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The statistics side of the cloud config: the GDPR countries and the global host come from the cloud-config data. */
@RunWith(RobolectricTestRunner::class)
class StCloudConfigTest {
    @Test
    fun gdprCountriesAndGlobalHostComeFromConfigData() {
        val app = RuntimeEnvironment.getApplication()
        RegionTool.setRegion(app, "DE")
        CloudConfigHelper.update(app, "DE")
        CloudConfigManager.updateGdprConfig(app, "DE")
        // Polls every 20 ms and gives up after 5 s; the asserts then report whatever values were
        // last read.
        val end = System.currentTimeMillis() + 5000
        while ((CloudConfigHelper.getGlobalHostConfig(app) == null || CloudConfigHelper.getGdprConfig(app) == null)
            && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("https://eu.st.example.org", CloudConfigHelper.getGlobalHostConfig(app))
        assertArrayEquals(arrayOf("DE", "FR", "IT", "ES"), CloudConfigHelper.getGdprConfig(app))
    }
}
