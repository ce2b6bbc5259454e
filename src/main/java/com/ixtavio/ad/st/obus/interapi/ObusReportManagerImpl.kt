/*
 * Reports behaviour events to the TrackApi SDK under one fixed app ID and event group. init first
 * performs the SDK's static setup once for a region, falling back to TrackApiHelper's region when
 * none is given. It then decrypts the stored credentials and configures the app instance that
 * onEvent later tracks against. onEvent drops empty values, takes the event name from the dataType
 * entry and sends the remaining pairs as JSON properties.
 */
package com.ixtavio.ad.st.obus.interapi

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.TrackApiHelper
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.ad.st.obus.api.IObusReportManager
import com.ixtavio.ovad.nt.crypt.EncryptUtils
import org.json.JSONException
import org.json.JSONObject

internal object ObusReportManagerImpl: IObusReportManager {

    private const val TAG = "ObusReportManagerImpl"

    private const val APP_ID = 121100L
    private const val APP_KEY = "Wj4R+A=="
    private const val APP_SECRET = "BjU2fW9TsTfDiDdCNxmwx6MdDiJbr4ib5Ko8b8UvLQT="
    private const val EVENT_GROUP = "opocs"


    override fun init(context: Context, region: String?) {
        LogUtil.i(TAG, "OBus init region:" + region + " enableLog:" + LogUtil.isAdLogOpen())
        val r = region ?: TrackApiHelper.getRegion()

        val staticConfiguration = TrackApi.StaticConfig.Builder(r)
            .enableLog(LogUtil.isAdLogOpen())
            .build()
        TrackApi.staticInitIfUninitialized(context.applicationContext as Application, staticConfiguration)

        // Key and secret are stored encrypted and decrypted only here, just before building the
        // configuration.
        val appKey = EncryptUtils.executeDecryptStringV3(APP_KEY, 0)
        val appSecret = EncryptUtils.executeDecryptStringV3(APP_SECRET, 0)

        val configuration = TrackApi.Config.Builder(appKey, appSecret).build()
        TrackApi.getInstance(APP_ID)
            .init(configuration)
    }

    @Throws(JSONException::class)
    override fun onEvent(context: Context, eventMap: Map<String, String>) {
        // LinkedHashMap keeps the caller's key order in the JSON; null or empty values are
        // dropped.
        val jsonMap = LinkedHashMap<String, String>()
        for (entry in eventMap) {
            if (!TextUtils.isEmpty(entry.value)) {
                jsonMap[entry.key] = entry.value
            }
        }
        val jsonObject = JSONObject(jsonMap)
        // Read from the unfiltered map, so dataType "" passes this check and is tracked with an
        // empty name even though it is left out of the properties.
        val eventName = eventMap["dataType"]
        if (eventName == null) {
            LogUtil.e(TAG, "onEvent: missing required dataType! properties=$jsonObject")
            return
        }
        if (LogUtil.isAdLogOpen()) {
            // Pretty-printing is done only when ad logging is on.
            val logJsonObject = jsonObject.toString(2)
            LogUtil.d(
                TAG,
                "Reporting event: \ndataType=$eventName, \neventMap=$eventMap, \nproperties=$logJsonObject"
            )
        }
        // For example "ad-click" is tracked as "ad_click".
        val processEventName = eventName.replace("-", "_")
        TrackApi.getInstance(APP_ID)
            .track(EVENT_GROUP, processEventName, jsonObject)

    }
}
