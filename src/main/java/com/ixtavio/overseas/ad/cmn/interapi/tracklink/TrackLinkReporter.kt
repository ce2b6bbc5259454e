/*
 * Fires track links off the calling thread. Every entry point ends in reportTrackLinksWithIndex,
 * which drops empty links and queues one network task. That task fills the macros, sends each link
 * in turn and hands all the results to the callback together.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import android.content.Context
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * Sends an ad's track links (GET, macros filled) on the network pool and hands each link's
 * result to the callback.
 */
object TrackLinkReporter {
    private const val TAG = "OVERSEAS_AD:REPORT:TrackLinkReporter"

    fun interface TrackLinksCallback {
        /** [trackLinks]: each sent link with its HTTP status, or -1 when it got no answer. */
        fun onResult(trackLinks: List<Pair<String, Int>>)
    }

    fun reportEventUrls(context: Context?, urls: List<String>?) {
        // Passes no data type, macros or callback, so the results are only logged.
        reportTrackLinks("", false, urls, null, null, null, null)
    }

    fun reportTrackLinks(
        dataType: String?, isRetry: Boolean, urls: List<String?>?, clickArea: String?, evtType: String?,
        trackEvent: MonitorTrackEvent?, callback: TrackLinksCallback?
    ) {
        reportTrackLinksWithIndex(dataType, isRetry, urls, clickArea, evtType, null, trackEvent, callback)
    }

    fun reportTrackLinksWithIndex(
        dataType: String?, isRetry: Boolean, urls: List<String?>?, clickArea: String?, evtType: String?,
        idx: String?, trackEvent: MonitorTrackEvent?, callback: TrackLinksCallback?
    ) {
        // Null and empty entries are dropped before anything is queued: [a, null, "", b] sends
        // only a and b.
        val links = urls?.filterNot { it.isNullOrEmpty() }?.map { it!! }
        // With nothing left to send, no task is queued and the callback is never called.
        if (links.isNullOrEmpty()) {
            return
        }
        ThreadPoolTool.executeNetTask {
            // The links are sent one after another inside the same task, so the result list keeps
            // the input order.
            val results = links.map { url ->
                val link = FormatTrackLinksUtils.fillMacros(url, clickArea, evtType)
                // Each result pairs the status with the link after macro filling, not the raw url.
                link to send(link)
            }
            AdLogUtils.d(TAG, "reportTrackLinks dataType:$dataType isRetry:$isRetry idx:$idx trackEvent:$trackEvent results:${results.map { it.second }}")
            // The callback runs on the pool thread, not on the caller's thread.
            callback?.onResult(results)
        }
    }

    private fun send(link: String): Int {
        return try {
            OvAdNetTool.execSync(HttpRequest.Builder(link).method(HttpMethod.METHOD_GET).build()).code
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "send failed: ${e.message}")
            -1
        }
    }
}
