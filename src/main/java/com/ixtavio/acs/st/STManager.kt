/*
 * Each event gets an id and a time, waits in a thread-safe deque, and is sent as part of one gzip
 * JSON POST whose head holds the common parameters. An upload attempt is triggered by every add,
 * by init and by resume, but no attempt is scheduled until InitManager holds a context. flush is
 * synchronized, so only one batch is sent at a time. On any failure the batch goes back to the
 * front of the queue in its original order, and the cached upload URL is dropped so the next
 * attempt asks the config again.
 */
package com.ixtavio.acs.st

import android.content.Context
import com.ixtavio.acs.st.api.CloudConfigHelper
import com.ixtavio.acs.st.cloudconfig.CloudConfigManager
import com.ixtavio.acs.st.cmn.biz.ext.BrandTool
import com.ixtavio.acs.st.cmn.biz.ext.RegionTool
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.acs.st.utils.ThreadPoolTool
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.ad.st.net.api.HttpRequest
import com.ixtavio.ad.st.net.impl.OkHttpNetImpl
import com.ixtavio.cmn.biz.ststrategyenv.api.EnvConfig
import com.ixtavio.cmn.biz.ststrategyenv.apiimpl.HostUtil
import java.util.UUID
import java.util.concurrent.LinkedBlockingDeque
import org.json.JSONArray
import org.json.JSONObject

/**
 * The statistics SDK. Events wait in a queue and are uploaded in order, with the common
 * parameters, to the upload URL that the statistics config ([EnvConfig.getSTConfigUrl]) names;
 * nothing is uploaded before init or while paused, and a failed upload keeps its events.
 */
class STManager private constructor() {
    /**
     * A deque lets a failed batch go back to the head, ahead of events added while it was being
     * sent.
     */
    private val queue = LinkedBlockingDeque<JSONObject>()
    /**
     * Built on first use, which happens on the IO thread of the first flush.
     */
    private val net by lazy { OkHttpNetImpl() }

    @Volatile
    private var paused = false

    /**
     * Null until the first successful fetch, and null again after any failed upload, which forces
     * a new config request.
     */
    @Volatile
    private var uploadUrl: String? = null

    fun enableDebugLog() {
        LogUtil.initLog(null, true)
    }

    fun init(context: Context, brand: String?, region: String?, initParams: InitParams) {
        InitManager.instance.init(context, brand, region, initParams)
        // The cloud config's statistics host (the upload URL's) and GDPR countries, before the first upload.
        CloudConfigHelper.update(context, region)
        CloudConfigManager.updateGdprConfig(context, region)
        // Tries to send whatever has been queued so far, including events added before init.
        upload()
    }

    fun onEvent(context: Context?, dataMap: Map<String, String>?) {
        // A null map gives an event that holds only eventId and eventTime.
        add(JSONObject(dataMap ?: emptyMap<String, String>()))
    }

    fun onEvent(context: Context?, dataMap: Map<String, String>?, biz: String?, bizTrace: String?) {
        // A null biz or bizTrace is stored as an empty string.
        add(JSONObject(dataMap ?: emptyMap<String, String>()).put("biz", biz.orEmpty()).put("bizTrace", bizTrace.orEmpty()))
    }

    /** The event of [json] with the entries of [dataMap]; returns its event id. */
    fun onEvent(context: Context?, json: String?, dataMap: Map<String, String>?): String? {
        // An unparsable json string makes the JSONObject constructor throw to the caller, so no
        // event is queued.
        val event = if (json.isNullOrEmpty()) JSONObject() else JSONObject(json)
        // A map entry replaces a JSON key of the same name.
        dataMap?.forEach { (key, value) -> event.put(key, value) }
        return add(event)
    }

    fun pause(context: Context) {
        // Pausing only stops new flushes; queued events stay, and new events are still added.
        paused = true
    }

    fun resume(context: Context) {
        paused = false
        // Sends everything that piled up while the manager was paused.
        upload()
    }

    private fun add(event: JSONObject): String {
        val eventId = UUID.randomUUID().toString()
        // These are put last, so they replace any eventId or eventTime the caller supplied; the
        // time is epoch milliseconds held as a string.
        event.put("eventId", eventId).put("eventTime", System.currentTimeMillis().toString())
        queue.add(event)
        // Each event triggers one attempt. Because flush is synchronized, the attempts run one
        // after another, and later ones often find the queue empty.
        upload()
        return eventId
    }

    private fun upload() {
        // Without a context nothing is scheduled, and events just accumulate in the queue.
        val context = InitManager.instance.mContext ?: return
        if (!paused) {
            ThreadPoolTool.executeIOTask { flush(context) }
        }
    }

    @Synchronized
    private fun flush(context: Context) {
        // Checked again here, because pause may have been called after this task was scheduled.
        if (paused || queue.isEmpty()) {
            return
        }
        val batch = ArrayList<JSONObject>()
        try {
            // The URL is resolved before draining. When none is found, the return leaves the
            // events in the queue untouched. If the fetch throws, the batch is still empty, so the
            // catch only clears the cached URL.
            val url = uploadUrl ?: fetchUploadUrl(context)?.also { uploadUrl = it } ?: return
            // drainTo moves only the events present at this moment; events added during the
            // request wait for the next flush.
            queue.drainTo(batch)
            // The body has the shape {head: common params, body: [events in queue order]}.
            val body = JSONObject().put("head", commonParams(context)).put("body", JSONArray(batch))
            val request = HttpRequest.Builder(url).method(HttpMethod.METHOD_POST)
                .addHeader(mapOf("Content-Type" to "application/json"))
                .body(body.toString().toByteArray()).needGzipCompress(true).build()
            val code = net.execSync(context, request).code
            // Any status outside 2xx, such as 500, becomes an exception, so the catch puts the
            // batch back.
            if (code !in 200..299) {
                throw IllegalStateException("upload answered $code")
            }
            LogUtil.d(TAG, "uploaded ${batch.size} events")
        } catch (e: Exception) {
            LogUtil.w(TAG, "upload failed, ${batch.size} events kept: ${e.message}")
            // The batch is reversed and each event is added at the front. For a batch [a, b, c], c
            // goes first, then b, then a, which restores a, b, c ahead of newer events.
            batch.asReversed().forEach { queue.addFirst(it) }
            // Clearing the URL makes the next flush fetch it from the config again.
            uploadUrl = null
        }
    }

    /** Asks the statistics config for the upload URL; null when this region has none. */
    private fun fetchUploadUrl(context: Context): String? {
        // An empty config URL means there is no target, so flush returns and the queue is kept.
        val configUrl = EnvConfig.getSTConfigUrl(context).takeIf { it.isNotEmpty() } ?: return null
        val response = net.execSync(context, HttpRequest.Builder(configUrl).build())
        // A missing uploadUrl key gives an empty string; a body that is not JSON throws into
        // flush's catch.
        val url = JSONObject(String(response.responseBody)).optString("uploadUrl")
        // HostUtil may rewrite the host; a null or empty result becomes null.
        return HostUtil.replaceDefaultConfigUploadUrl(context, url)?.takeIf { it.isNotEmpty() }
    }

    private fun commonParams(context: Context): JSONObject {
        val initManager = InitManager.instance
        val head = JSONObject()
            .put("brand", BrandTool.getBrand().orEmpty())
            .put("region", RegionTool.getRegion(context))
            .put("env", initManager.env.name)
            .put("isTablet", initManager.isTablet.toString())
        // GAID and DUID go into the head only when id collection is enabled.
        if (initManager.enableIdCollection) {
            head.put("gaid", IdUtil.getGAIDFromCache()).put("duid", IdUtil.getDUIDFromCache())
        }
        return head
    }

    companion object {
        private const val TAG = "STManager"

        /**
         * The single instance is created on the first getInstance call, under a lock.
         */
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { STManager() }

        @JvmStatic
        fun getInstance(): STManager = sInstance
    }
}
