/*
 * Each test builds PosIdInfoData slots in memory and hands them to AdFrequencyDelegateImpl, whose
 * exposure counts are kept by slot id and outlive a single call. Each case therefore uses a slot
 * id of its own, so that no count leaks between cases. canRequestAd is checked before and after
 * each recordAdExpTime, so a limit is reached by recorded exposures rather than by requests. The
 * last test gives StrategyUtils.isUserProtection first-active times around a 60-second period.
 */
package com.ixtavio.overseas.ad.strategy.interapi.frequency

import android.util.ArrayMap
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Frequency capping per hour, day and month, and the user protection period. */
@RunWith(RobolectricTestRunner::class)
class AdFrequencyTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = ContextHelper.setAppContext(app)

    @Test
    fun exposuresCountedPerPeriodRefuseTheRequestAtTheLimit() {
        // frequencyType 1, 2 and 3 each get a limit of 2. The first two requests pass, each
        // followed by one recorded exposure, and the third request is refused.
        for (type in 1..3) {
            val slot = PosIdInfoData(adPosId = "cap-$type", adFrequency = 2, frequencyType = type)
            assertTrue(AdFrequencyDelegateImpl.canRequestAd(app, slot))
            AdFrequencyDelegateImpl.recordAdExpTime(app, slot.adPosId)
            assertTrue(AdFrequencyDelegateImpl.canRequestAd(app, slot))
            AdFrequencyDelegateImpl.recordAdExpTime(app, slot.adPosId)
            assertFalse("type $type", AdFrequencyDelegateImpl.canRequestAd(app, slot))
        }
    }

    @Test
    fun aNewLimitFromTheStrategyRestartsTheCountAndNoLimitMeansNoCap() {
        val slot = PosIdInfoData(adPosId = "cap-new", adFrequency = 1, frequencyType = 2)
        AdFrequencyDelegateImpl.canRequestAd(app, slot)
        AdFrequencyDelegateImpl.recordAdExpTime(app, slot.adPosId)
        assertFalse(AdFrequencyDelegateImpl.canRequestAd(app, slot))
        val raised = slot.copy(adFrequency = 3)
        // The raised limit is passed to updateAdFrequencyFromStg under the same slot id before the
        // request is checked again. The test checks only that a request passes again; a count of 1
        // against a limit of 3 would pass either way, so it does not prove the count restarts.
        AdFrequencyDelegateImpl.updateAdFrequencyFromStg(ArrayMap<String?, PosIdInfoData>().apply { put(slot.adPosId, raised) })
        assertTrue(AdFrequencyDelegateImpl.canRequestAd(app, raised))
        // A frequency of 0 sets no cap, even though this slot id already has an exposure recorded.
        assertTrue(AdFrequencyDelegateImpl.canRequestAd(app, slot.copy(adFrequency = 0)))
    }

    @Test
    fun userProtectionPeriodHoldsSinceTheFirstActiveTime() {
        val now = System.currentTimeMillis()
        val slot = PosIdInfoData(adPosId = "protected", userProtectionPeriod = 60_000L)
        // With a period of 60 000 ms, a first active time 1 000 ms ago falls inside it, and one
        // 120 000 ms ago falls outside it.
        assertTrue(StrategyUtils.isUserProtection(slot, now - 1_000L))
        assertFalse(StrategyUtils.isUserProtection(slot, now - 120_000L))
        // A first active time of 0 gives no protection. Neither does a period of 0, even with the
        // current time as the first active time.
        assertFalse(StrategyUtils.isUserProtection(slot, 0L))
        assertFalse(StrategyUtils.isUserProtection(slot.copy(userProtectionPeriod = 0L), now))
    }
}
