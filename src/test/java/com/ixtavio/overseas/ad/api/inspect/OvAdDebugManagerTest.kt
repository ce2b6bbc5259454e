/*
 * Tests OvAdDebugManager's record keeping and its debug-device check. load replays one native load
 * through adRecordManager (start, channel start, then channel and main-chain success or failure)
 * and returns the request id. steps reads back the record types stored under that id. A device
 * counts as a debug device once a load lists its advertising id among its test devices, in any
 * letter case. On such a device, onProcessActivity gives an activity one button tagged
 * "DebugManagerImp"; its dialog shows the records and clears them from its positive button.
 */
package com.ixtavio.overseas.ad.api.inspect

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.debugtool.api.AdRecordManager
import com.ixtavio.overseas.ad.debugtool.api.DebugCommonInfoRecord
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The debug manager and its records are process-wide: a Robolectric sandbox of its own (by its own config) starts it afresh.
@Config(instrumentedPackages = ["sandbox.debug"])
@RunWith(RobolectricTestRunner::class)
class OvAdDebugManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun notYetInitialized() {
        // Resets isInitialized by reflection before each test, so init runs its setup again
        // instead of finding it already done.
        OvAdDebugManager::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    /** A load as the engine's AdRecorder hands it on: start, channel and main-chain steps. */
    private fun load(posId: String, testDevices: List<String>, fail: Boolean): String {
        val params = ReqNativeAdParams.Builder().setPosId(posId).setTestDeviceList(testDevices).build()
        // adRecordManager is only available after OvAdDebugManager.init, so load must be called
        // after it.
        val manager = OvAdDebugManager.adRecordManager!!
        // Channel 5 with placement "pl-" plus the pos id. The failure branch reports error 3001,
        // "no fill".
        val channel = ChannelPosInfoData(5, "pl-$posId")
        manager.startAdLoad(params)
        manager.recordChannelAdLoadStart(System.currentTimeMillis(), channel, posId, "pl-$posId", params.reqId, "{}")
        if (fail) {
            manager.recordChannelAdLoadFail(channel, posId, "pl-$posId", params.reqId, 3001, "no fill", 3, "raw", 0L)
            manager.recordMainChainAdLoadFailure(posId, params.reqId, 3001, "no fill", mapOf("start" to 1L), 3000)
        } else {
            manager.recordChannelAdLoadSuccess(channel, posId, "pl-$posId", params.reqId, "{ad}", 0L)
            manager.recordMainChainAdLoadSuccess(posId, params.reqId, "ad from ADSERVER", mapOf("start" to 1L), 3000)
        }
        return params.reqId
    }

    private fun steps(reqId: String) = AdRecordManager.adLoadRecords.filter { it.reqId == reqId }.map { it.type }

    @Test
    fun recordsEachLoadUntilClearedAndAnswersDebugDevicesByGaid() {
        val gaid = IdUtil.getGAIDSync(context)
        // Before init, and before any load names this device, the check answers false.
        assertFalse(OvAdDebugManager.isDebugDevices(context))

        OvAdDebugManager.init(context)
        OvAdDebugManager.clearAdLoadRecords()
        val ok = load("pos-ok", emptyList(), fail = false)
        // A load with an empty test-device list does not make the device a debug device.
        assertFalse(OvAdDebugManager.isDebugDevices(context))
        // The id is listed in upper case and still matches, so the comparison ignores case.
        val failed = load("pos-fail", listOf(gaid.uppercase()), fail = true)

        assertEquals(listOf("start", "channel_start", "channel_success", "success"), steps(ok))
        assertEquals(listOf("start", "channel_start", "channel_fail", "failure"), steps(failed))
        // The failure record keeps the main-chain error code, 3001, under "errorCode".
        assertEquals(3001, AdRecordManager.adLoadRecords.first { it.type == "failure" }.info["errorCode"])
        assertTrue(OvAdDebugManager.isDebugDevices(context))

        CommonRecorder.record("init_config", hashMapOf("env" to "test", "data" to "cfg"))
        // CommonRecorder.record adds a pair of name and map at the end of commonInfoRecords.
        assertEquals("init_config" to mapOf("env" to "test", "data" to "cfg"), DebugCommonInfoRecord.commonInfoRecords.last())

        OvAdDebugManager.clearAdLoadRecords()
        assertTrue(AdRecordManager.adLoadRecords.isEmpty())
    }

    @Test
    fun debugDeviceActivityGetsTheRecordsButton() {
        val gaid = IdUtil.getGAIDSync(context)
        OvAdDebugManager.init(context)
        val plain = Robolectric.buildActivity(Activity::class.java).setup().get()
        OvAdDebugManager.onProcessActivity(plain)
        // No load has named this device yet, so the plain activity gets no button.
        assertNull(plain.window.decorView.findViewWithTag<Button>("DebugManagerImp"))

        load("pos-debug", listOf(gaid), fail = false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        OvAdDebugManager.onProcessActivity(activity)
        // Processing the same activity twice still leaves exactly one button in its content view.
        OvAdDebugManager.onProcessActivity(activity)
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        assertEquals(1, (0 until content.childCount).count { content.getChildAt(it).tag == "DebugManagerImp" })

        content.findViewWithTag<Button>("DebugManagerImp").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.contains("pos-debug"))
        // The positive button empties the records once the looper has run the click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdRecordManager.adLoadRecords.isEmpty())
    }
}
