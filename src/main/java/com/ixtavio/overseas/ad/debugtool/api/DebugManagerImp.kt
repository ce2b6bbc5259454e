package com.ixtavio.overseas.ad.debugtool.api

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.debug.IDebugManager
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The debug tool's manager, loaded by name by OvAdDebugManager. The debug devices are the test
 * devices that the app names in its ad requests (ReqNativeAdParams.testDeviceList); a device is one
 * when its GAID is among them. On a debug device each resumed activity gets a floating button that
 * shows the load records.
 */
object DebugManagerImp : IDebugManager {
    private const val TAG = "DebugManagerImp"

    private val debugGaids = CopyOnWriteArraySet<String>()

    override fun init(context: Context) {
        IdUtil.updateGAID(context)
    }

    fun addDebugDevices(ids: List<String>?) {
        ids?.forEach { debugGaids.add(it.lowercase()) }
    }

    fun isDebugDevicesByGaid(context: Context): Boolean {
        val gaid = IdUtil.getGAID(context)
        return gaid.isNotEmpty() && debugGaids.contains(gaid.lowercase())
    }

    override fun onProcessActivity(activity: Activity) {
        if (!isDebugDevicesByGaid(activity)) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (content.findViewWithTag<Button>(TAG) != null) return
        val button = Button(activity).apply {
            tag = TAG
            text = "AD"
            setOnClickListener { showRecords(activity) }
        }
        content.addView(button, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        AdLogUtils.d(TAG, "debug button added to $activity")
    }

    private fun showRecords(activity: Activity) {
        val records = AdRecordManager.adLoadRecords + DebugCommonInfoRecord.commonInfoRecords
        AlertDialog.Builder(activity)
            .setTitle("Ad load records")
            .setMessage(records.joinToString("\n\n"))
            .setPositiveButton("Clear") { _, _ -> OvAdDebugManager.clearAdLoadRecords() }
            .setNegativeButton("Close", null)
            .show()
    }
}
