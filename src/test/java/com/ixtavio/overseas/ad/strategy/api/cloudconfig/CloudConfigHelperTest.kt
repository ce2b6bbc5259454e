/*
 * The test does not wait on CloudConfigHelper.refreshAllCloudConfig itself. Instead it polls three
 * of the values the refresh changes, then asserts on the channel-init gating, the cached host for
 * SG and the cloud switches. Last, it writes into CloudJsonMMKVCache directly to show that the
 * readers go back to that cache on each call.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigCacheManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache.CloudJsonMMKVCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The cloud config refresh fills channel-init gating, the ad host per region and the switches. */
@RunWith(RobolectricTestRunner::class)
class CloudConfigHelperTest {
    @Test
    fun refreshFillsChannelGatingHostAndSwitches() {
        val app = RuntimeEnvironment.getApplication()
        ContextHelper.setAppContext(app)
        // before the refresh the local defaults forbid Google (1) in the US
        assertFalse(AdChannelInitHelper.canInit(app, 1, "US"))
        CloudConfigHelper.refreshAllCloudConfig(app, "SG", false)
        // Polling ends once Google may init in the US, sell mode is skipped and the version code
        // is 1000, or after 5000 ms. A timeout does not fail here by itself; the asserts below
        // report it.
        val end = System.currentTimeMillis() + 5000
        while ((!AdChannelInitHelper.canInit(app, 1, "US") || !CloudJsonConfigUtil.skipSellMode()
                || ADSCloudConfigAPI.getAdsKitStartMSPVersionCode() != 1000L) && System.currentTimeMillis() < end) Thread.sleep(20)

        // The lower-case region is expected to pass just as "US" does.
        assertTrue(AdChannelInitHelper.canInit(app, 1, "us"))
        assertFalse(AdChannelInitHelper.canInit(app, 1, "RU"))
        assertFalse(AdChannelInitHelper.canInit(app, 7, "SG"))
        // For channel 5, an empty region gives false under the refreshed config.
        assertFalse(AdChannelInitHelper.canInit(app, 5, ""))
        assertEquals("https://sg.ads.example.org", CloudConfigCacheManager.getGlobalHostFromCache("SG"))
        assertTrue(CloudJsonConfigUtil.skipSellMode())
        assertEquals(30, CloudJsonConfigUtil.getAdPoolReserveTime(0))
        assertEquals(1000L, ADSCloudConfigAPI.getAdsKitStartMSPVersionCode())

        // A later config replaces a value already read, and a single listed exception counts.
        CloudJsonMMKVCache.put(CloudJsonMMKVCache.JSON_CONFIG_GET_AD_POOL_RESERVE_TIME, "{\"reserveTime\":45}")
        // The exception list is stored as a bare string, with no JSON around it, and is read back
        // as a one-element list.
        CloudJsonMMKVCache.put(CloudJsonMMKVCache.JSON_CONFIG_EXCEPTION_NEED_HANDLE, "BadTokenException")
        assertEquals(45, CloudJsonConfigUtil.getAdPoolReserveTime(0))
        assertEquals(listOf("BadTokenException"), CloudJsonConfigUtil.exceptionDefineFromCloudConfig())
    }
}
