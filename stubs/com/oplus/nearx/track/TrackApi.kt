// Stand-in for the OBus track SDK (com.oplus.nearx.track), which can't be had here: it sends
// nothing and records the events it is given in [TrackApi.events].
package com.oplus.nearx.track

import android.app.Application
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * getInstance keeps one TrackApi per app id, and track appends to the shared events list whether
 * or not init was called; staticInitIfUninitialized keeps the first StaticConfig and answers false
 * afterwards.
 */
class TrackApi private constructor(val appId: Long) {
    @Volatile
    var config: Config? = null
        private set

    fun init(config: Config) {
        this.config = config
    }

    fun track(eventGroup: String, eventId: String, properties: JSONObject) {
        events.add(Event(appId, eventGroup, eventId, properties))
    }

    class StaticConfig private constructor(val region: String, val enableLog: Boolean) {
        class Builder(private val region: String) {
            private var enableLog = false

            fun enableLog(enable: Boolean) = apply { enableLog = enable }

            fun build() = StaticConfig(region, enableLog)
        }
    }

    class Config private constructor(val appKey: String?, val appSecret: String?) {
        class Builder(private val appKey: String?, private val appSecret: String?) {
            fun build() = Config(appKey, appSecret)
        }
    }

    data class Event(val appId: Long, val eventGroup: String, val eventId: String, val properties: JSONObject)

    companion object {
        /** Every event tracked, in order. */
        @JvmField
        val events: MutableList<Event> = CopyOnWriteArrayList()

        @Volatile
        @JvmStatic
        var staticConfig: StaticConfig? = null
            private set

        private val instances = ConcurrentHashMap<Long, TrackApi>()

        @JvmStatic
        @Synchronized
        fun staticInitIfUninitialized(application: Application, config: StaticConfig): Boolean {
            if (staticConfig != null) return false
            staticConfig = config
            return true
        }

        @JvmStatic
        fun getInstance(appId: Long): TrackApi = instances.getOrPut(appId) { TrackApi(appId) }
    }
}
