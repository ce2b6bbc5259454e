/*
 * Each save appends a record, under a lock, to one JSON list in an MMKV store. It then posts a
 * one-minute timer on the main looper, and the timer runs retry on a network thread. Retry takes
 * and clears the whole list at once, so when several timers fire, the first one sends every
 * pending record and the rest find nothing. Links that still fail are saved again, which schedules
 * a new timer.
 */
package com.ixtavio.overseas.ad.api.tracklink

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackLinkData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.FormatTrackLinksUtils
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.TrackLinkReporter

/**
 * Keeps the track links that failed on disk and sends them again after [RETRY_INTERVAL_MS], up to
 * [MAX_RETRY_COUNT] times, while the record is within its valid minutes.
 */
object RetryTrackLinkManager {
    private const val TAG = "OVERSEAS_AD:REPORT:RetryTrackLinkManager"
    private const val MMKV_ID = "ov_retry_track_link"
    private const val KEY_RETRY_DATA = "retry_track_data"
    private const val MAX_RETRY_COUNT = 3
    const val RETRY_INTERVAL_MS = 60_000L

    private val lock = Any()
    /**
     * Created lazily on the main looper, so saves can schedule from any thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun saveRetryDataToDisk(retryTrackData: RetryTrackData) {
        AdLogUtils.d(TAG, "saveRetryDataToDisk ${retryTrackData.simpleLogInfo()}")
        synchronized(lock) {
            // The read-modify-write sits inside the lock so saves running at once don't overwrite
            // each other's records.
            write(read() + retryTrackData)
        }
        // One timer per save, posted outside the lock.
        handler.postDelayed({ ThreadPoolTool.executeNetTask { retry() } }, RETRY_INTERVAL_MS)
    }

    private fun retry() {
        val retryList = synchronized(lock) {
            // Taking and clearing under one lock hands each stored record to exactly one retry
            // run; records saved afterwards wait for their own timer.
            read().also { write(emptyList()) }
        }
        val now = System.currentTimeMillis()
        for (data in retryList) {
            // Example: with validMinutes 30 the window is 1,800,000 ms after the failure. An
            // expired record is simply skipped and, having been cleared, is lost.
            if (now - data.reportFailTime > data.validMinutes * 60_000L) {
                AdLogUtils.d(TAG, "retry expired ${data.simpleLogInfo()}")
                continue
            }
            // The result callback runs once per record and replaces linkBean with the (link, code)
            // pairs it reports.
            TrackLinkReporter.reportTrackLinks("", true, data.getEventUrlList(), null, null, data.monitorEvent) { results ->
                data.retryCount++
                data.linkBean.clear()
                data.linkBean.addAll(results.map { RetryTrackLinkData(it.first, it.second) })
                // The report is sent before successes are removed, so it sees every link's latest
                // result.
                if (data.metricSwitch) {
                    MixReportUtils.reportTrackLinkUpdateResult(ContextHelper.getAppContext(), data)
                }
                data.linkBean.removeAll { FormatTrackLinksUtils.isSuccess(it.errCode) }
                // A record saved with retryCount 0 is sent at most three times: after the third
                // send the count reaches 3 and it is not saved again.
                if (data.linkBean.isNotEmpty() && data.retryCount < MAX_RETRY_COUNT) {
                    saveRetryDataToDisk(data)
                }
            }
        }
    }

    private fun read(): List<RetryTrackData> {
        // A missing store or key reads as an empty list.
        val json = MMKVUtils.createMMKV(MMKV_ID)?.getString(KEY_RETRY_DATA, null) ?: return emptyList()
        return try {
            // Unreadable JSON reads as empty, so the next write replaces it.
            Gson().fromJson(json, object : TypeToken<List<RetryTrackData>>() {}.type)
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "read retry data", e)
            emptyList()
        }
    }

    private fun write(list: List<RetryTrackData>) {
        // The whole list is rewritten on every write.
        MMKVUtils.createMMKV(MMKV_ID)?.putString(KEY_RETRY_DATA, Gson().toJson(list))
    }
}
