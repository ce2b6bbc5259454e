/*
 * Drives TCStringUtil with TC strings built by TcStrings and checks the returned purpose flags and
 * the EU tracking flag that each call leaves behind. The flag is shared state, so every assert
 * depends on the calls before it.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.params.CmpInitOptions
import com.ixtavio.overseas.ad.api.params.InitParams
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The TC string gates house ads in the EU (MixChannelLoaderPro goes ahead only while isEuropeanAdTrackingDisabled()). */
@RunWith(RobolectricTestRunner::class)
class TCStringUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // MMKV is started after the context because the parsed string is stored and read back by
        // getTCString.
        ContextHelper.setAppContext(app)
        MMKV.initialize(app)
    }

    @Test
    fun purposesOneAndSevenAllowHouseAdsAndAMissingConsentBlocksThem() {
        val tc = TcStrings.of(1, 7)
        // Purposes 1 and 7 set the 1st and 7th of the 24 returned flags.
        assertEquals("100000100000000000000000", TCStringUtil.tcStringParse(tc, false))
        assertTrue(TCStringUtil.isEuropeanAdTrackingDisabled())
        assertEquals(tc, TCStringUtil.getTCString(TCStringUtil.TCSTRING_KEY))

        assertEquals("100000000000000000000000", TCStringUtil.tcStringParse(TcStrings.of(1), false))
        assertFalse(TCStringUtil.isEuropeanAdTrackingDisabled())
        // Sets the flag back to true, so the next assert shows that an unparseable string clears
        // it.
        TCStringUtil.tcStringParse(tc, false)
        assertEquals("-1", TCStringUtil.tcStringParse("not a TC string", false))
        assertFalse(TCStringUtil.isEuropeanAdTrackingDisabled())
        assertEquals("NULL", TCStringUtil.tcStringParse("", true))
        assertTrue(TCStringUtil.isEuropeanAdTrackingDisabled())
    }

    @Test
    fun outsideTheEuAdsAreRequestedNormallyAndInsideOnlyWithATcString() {
        val outside = InitParams.Builder(app).setCmpOptions(CmpInitOptions(isEU = false)).build()
        val inside = InitParams.Builder(app).build()
        // An empty TC string leaves the in-EU check nothing to go by, so it clears the flag.
        TCStringUtil.tcStringParse("", false)
        TCStringUtil.isValidAdRequestByTCString(outside, true)
        assertTrue(TCStringUtil.isEuropeanAdTrackingDisabled())

        TCStringUtil.isValidAdRequestByTCString(inside, true)
        assertFalse(TCStringUtil.isEuropeanAdTrackingDisabled())
        // Slovenia (SI) is in the EU, Sierra Leone (SL) is not.
        assertTrue(AdRegionUtil.isTCStringRegion("SI"))
        assertFalse(AdRegionUtil.isTCStringRegion("SL"))
        // After a string holding only purpose 1 is parsed, the in-EU check is expected to set the
        // flag.
        TCStringUtil.tcStringParse(TcStrings.of(1), false)
        TCStringUtil.isValidAdRequestByTCString(inside, true)
        assertTrue(TCStringUtil.isEuropeanAdTrackingDisabled())
    }
}
