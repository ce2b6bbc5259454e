/*
 * Tests the client's version probe against a replaceable service hook on MspSdk. The probe runs on
 * a single-thread executor because the call is refused on the main thread. Each case swaps the
 * hook to get either the success result or a different error code. The hook is cleared after every
 * test so that no case carries over to the next.
 */
package com.heytap.ads

import com.heytap.ads.client.AdsKitInfoServiceModule
import com.heytap.mspsdk.MspSdk
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ADSKitSDKClientTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Waits at most 5 s for the result and always shuts the executor down, even on timeout or
     * failure.
     */
    private fun probeOffMainThread(): ResultData<String> {
        val executor = Executors.newSingleThreadExecutor()
        try {
            return executor.submit<ResultData<String>> { ADSKitSDKClient.getAdsKitAppVersionName(app) }
                .get(5, TimeUnit.SECONDS)
        } finally {
            executor.shutdown()
        }
    }

    @After
    fun noService() {
        MspSdk.service = null
    }

    @Test
    fun probeGivesTheServiceAnswerOrTheFailureOfTheCall() {
        MspSdk.service = null
        // No service: the proxy is refused (2001), or, once made, the bridge finds no service (102001).
        val absent = probeOffMainThread()
        assertTrue(absent.errorCode == 2001 || absent.errorCode == 102001)
        assertEquals("", absent.data)

        // Answers only for the expected target class with method id 10001; every other call gets
        // null.
        MspSdk.service = { targetClass, methodId ->
            if (targetClass == AdsKitInfoServiceModule.Client.TARGET_CLASS && methodId == 10001) "5.2.0" else null
        }
        assertEquals(ResultData("5.2.0", ResultData.SUC_CODE, ""), probeOffMainThread())

        // A null answer and a non-string answer give different error codes.
        MspSdk.service = { _, _ -> null }
        assertEquals(102003, probeOffMainThread().errorCode)
        MspSdk.service = { _, _ -> 7 }
        assertEquals(102004, probeOffMainThread().errorCode)
    }

    @Test
    fun theBridgeRefusesACallOnTheMainThread() {
        MspSdk.service = { _, _ -> "5.2.0" }
        // This runs on the Robolectric test thread, which is the main thread, so the call is
        // refused with empty data.
        val onMain = ADSKitSDKClient.getAdsKitAppVersionName(app)
        assertEquals(102002, onMain.errorCode)
        assertEquals("", onMain.data)
    }
}
