/*
 * Drives consent through CmpHelper on a Robolectric activity. The statics
 * UsercentricsBanner.answer and Usercentrics.failure choose the user's answer and an init failure.
 * Every callback becomes a string in events, so a test can assert the exact order of calls. await
 * pumps the main looper until a string with the given prefix appears. setUp marks SDK init as
 * started and installs CMP options with a settings id; tearDown restores the statics so a later
 * test starts from the defaults.
 */
package com.ixtavio.overseas.ad.api.cmp

import android.app.Activity
import android.os.Looper
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.params.CmpInitOptions
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.interapi.cmp.CmpManager
import com.tencent.mmkv.MMKV
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Consent through CmpHelper, CmpManager and UsercentricsCmpBusiness on the Usercentrics stand-in. */
@RunWith(RobolectricTestRunner::class)
class CmpHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Each layer callback appends one string: an error as "code message", and TCF data as "tcf"
     * plus the purposes consent string.
     */
    private val layer = object : ICmpFinishedCallback {
        override fun onShowSuccess() { events += "shown" }
        override fun onFailure(errCode: Int, errMsg: String) { events += "$errCode $errMsg" }
        override fun onTCFDataReady(tcString: String, purposesConsent: String) { events += "tcf $purposesConsent" }
        override fun onShouldCollectConsent(shouldCollectConsent: Boolean) { events += "collect $shouldCollectConsent" }
    }
    private val init = object : ICmpInitCallback {
        override fun onInitSuccess() { events += "init" }
        override fun onInitErr(errCode: Int, errMsg: String) { events += "init $errCode" }
    }

    @Before
    fun setUp() {
        ContextHelper.setAppContext(app)
        MMKV.initialize(app)
        AdInitCallbacks.hasStartInit = true
        AppManager.instance.cmpInitOptions = CmpInitOptions("settings-1", 5000, true)
    }

    @After
    fun tearDown() {
        AppManager.instance.cmpInitOptions = null
        UsercentricsBanner.answer = true
        Usercentrics.failure = null
    }

    /**
     * Polls every 10 ms for up to 5 seconds, idling the main looper on each turn so posted
     * callbacks run. The assertion message lists events when the prefix never appears.
     */
    private fun await(what: String) {
        val end = System.currentTimeMillis() + 5000
        while (events.none { it.startsWith(what) } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("$what in $events", events.any { it.startsWith(what) })
    }

    @Test
    fun theUsersAnswerOnEachLayerReachesTheCallback() {
        CmpHelper.refreshInit(init)
        await("init")
        assertTrue(CmpHelper.isCmpInitCompleted())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        CmpHelper.showFirstLayer(activity, 3000, layer)
        await("tcf")
        // A true answer gives collect, shown and tcf in that order, with purposes string
        // "111111111110000000000000". Vendors ad-network and measurement are stored in both
        // CmpManager and AppManager.
        assertEquals(listOf("init", "collect true", "shown", "tcf 111111111110000000000000"), events)
        assertEquals(setOf("ad-network", "measurement"), CmpManager.getSelectedVendorIds())
        assertEquals(listOf("ad-network", "measurement"), AppManager.instance.vendorId)
        assertTrue(AppManager.instance.tcString!!.isNotEmpty())

        events.clear()
        UsercentricsBanner.answer = false
        CmpHelper.showSecondLayer(activity, 3000, layer)
        await("tcf")
        // A refusal reports "NULL_PURPOSES" instead of a bit string and empties the selected
        // vendors. The second layer sends no collect event.
        assertEquals(listOf("shown", "tcf NULL_PURPOSES"), events)
        assertEquals(emptySet<String>(), CmpManager.getSelectedVendorIds())

        events.clear()
        // A null answer leaves the banner open and waiting, so it is still showing until destroy()
        // dismisses it.
        UsercentricsBanner.answer = null
        CmpHelper.showSecondLayer(activity, 3000, layer)
        await("shown")
        val banner = ShadowDialog.getLatestDialog()
        assertTrue(banner.isShowing)
        CmpHelper.destroy()
        assertFalse(banner.isShowing)
    }

    @Test
    fun eachRefusalGivesItsErrorCode() {
        // Most calls here are not awaited, so the final list checks both the codes and their
        // order. 1505 is for a non-Activity context, 1506 for a 0 ms timeout, 1501 carries the
        // failure text, 1504 is for an empty settings id, init 1 and init 2 come from refreshInit,
        // and 1503 is for a finished activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CmpHelper.showFirstLayer(app, 3000, layer)
        // A timeout of 0 ms makes the dialog time out at once, which gives 1506.
        CmpHelper.showFirstLayer(activity, 0, layer)
        await("1506")
        Usercentrics.failure = "settings unavailable"
        CmpHelper.showSecondLayer(activity, 3000, layer)
        await("1501")
        AppManager.instance.cmpInitOptions = CmpInitOptions("", 0, true)
        CmpHelper.showFirstLayer(activity, 3000, layer)
        // The settings id is still empty, so refreshInit fails with code 1.
        CmpHelper.refreshInit(init)
        // With SDK init marked as not started, refreshInit fails with code 2 even though the
        // settings id is back.
        AdInitCallbacks.hasStartInit = false
        AppManager.instance.cmpInitOptions = CmpInitOptions("settings-1", 0, true)
        CmpHelper.refreshInit(init)
        // A finishing activity is refused with 1503 before anything is shown.
        activity.finish()
        CmpHelper.showFirstLayer(activity, 3000, layer)
        assertEquals(
            listOf(
                "1505 context Not Activity", "1506 cmp dialog display timeout", "1501 settings unavailable",
                "1504 not support cmp", "init 1", "init 2", "1503 context Finishing or context Destroyed"
            ), events
        )
    }
}
