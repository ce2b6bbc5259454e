/*
 * These Robolectric tests check the map that ADSKITHelper.getADSKitInfoMap builds by probing a
 * system service through MspSdk. The @Before step sets up a host the helper accepts: app id app1
 * on the config's app id white list, the current SDK version on the version white list, a minimum
 * service version code of 100, an OS version property, and an installed service package at version
 * 200. Each test sets MspSdk.service to answer, fail or stall, and @After clears it.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import android.content.pm.PackageInfo
import com.heytap.mspsdk.MspSdk
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Constants
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.DeviceUtil
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.AdsKitConfigEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

// The service probe is remembered once per process: a Robolectric sandbox of its own (by its own config) starts it afresh.
@Config(instrumentedPackages = ["sandbox.adskit"])
@RunWith(RobolectricTestRunner::class)
class ADSKITHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A whitelisted app on a brand OS 15 device whose system service package holds the ads kit. */
    @Before
    fun hostWithTheAdsKit() {
        ContextHelper.setAppContext(app)
        // appId is set by reflection on the AppManager singleton to match the white list entry
        // written below.
        AppManager::class.java.getDeclaredField("appId").apply { isAccessible = true }.set(AppManager.getInstance(), "app1")
        // The ads kit config entries are written to this MMKV store, where the helper's checks
        // read them.
        MMKVUtils.createMMKV("overseas_ad_ads_kit_config")!!.apply {
            putString(AdsKitConfigEntity.APPID_WHITE_LIST_KEY, "app1")
            putString(AdsKitConfigEntity.SDK_VERSION_NAME_WHITE_LIST_KEY, CmnUtils.getSdkVerName())
            putLong(AdsKitConfigEntity.ADS_KIT_START_MSP_VERSION_CODE_KEY, 100)
        }
        ShadowSystemProperties.override("ro.build.version." + Base64Constants.O + "rom", "V15.0.0")
        DeviceUtil::class.java.getDeclaredField("sColorOsVersion").apply { isAccessible = true }.set(null, "")
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.htms"
            versionCode = 200
            longVersionCode = 200
        })
    }

    @After
    fun noService() {
        // Clearing the service keeps an answering or slow service from reaching the next test.
        MspSdk.service = null
    }

    @Test
    fun theProbeGivesItsFieldsWhenTheServiceAnswersAndItsFailureFieldsWhenItDoesNot() {
        // The service answers 5.2.0, which comes back as adsResult with result code 0.
        MspSdk.service = { _, _ -> "5.2.0" }
        val answered = ADSKITHelper.getADSKitInfoMap()
        assertEquals("msp", answered["hostName"])
        assertEquals("200", answered["hostVersion"])
        assertEquals("0", answered["isAdsAlive"])
        assertEquals("0", answered["adsResultCode"])
        assertEquals("5.2.0", answered["adsResult"])
        assertTrue(answered.containsKey("adsIpcCost"))

        // With no service the probe still returns a map, with a non-zero result code and an empty
        // result.
        MspSdk.service = null
        val failed = ADSKITHelper.getADSKitInfoMap()
        assertNotEquals("0", failed["adsResultCode"])
        assertEquals("", failed["adsResult"])
    }

    @Test
    fun theProbeReturnsWithinItsTimeBoundWhenTheServiceIsSlow() {
        // This service takes three seconds, but the probe must return in under two, without an
        // adsResult entry.
        MspSdk.service = { _, _ -> Thread.sleep(3_000); "5.2.0" }
        val start = System.currentTimeMillis()
        val map = ADSKITHelper.getADSKitInfoMap()
        assertTrue(System.currentTimeMillis() - start < 2_000)
        assertFalse(map.containsKey("adsResult"))
    }
}
