/*
 * Stores raw JSON strings per key in a lazily opened MMKV store and serves typed values parsed
 * from them, backed by in-memory ConcurrentHashMap caches. put writes the string to disk, then
 * refreshMemoryCache drops the key from all three maps and re-derives it, so later reads see the
 * new value. Readers go through checkBooleanHasInitKey, checkAndGetInt or checkAndGetString: on a
 * memory miss these read MMKV and parse a fixed field for the keys they list, caching Boolean and
 * Int results. Any key not listed in those when branches yields the caller's default. Read, parse
 * and storage errors are logged and end in the default with nothing cached.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.cache

import com.google.gson.JsonParser
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

object CloudJsonMMKVCache {
    var tag: String = "OVERSEAS_AD:CLOUD_CONFIG:CloudJsonMMKVCache"
    const val IVT_SWITCH_OPEN_KEY = "switchOpen"


    /**
     * Opened on first access; if creation throws, the error is logged and field stays null, so the
     * next access tries again and callers see no data meanwhile.
     */
    private var mmkv: MMKV? = null
        get() {
            if (field == null) {
                field = try {
                    MMKVUtils.createMMKV("overseas_ad_json_config")
                } catch (e: Exception) {
                    AdLogUtils.e(tag, e)
                    null
                }
            }
            return field
        }

    /**
     * An absent entry means the switch was never loaded, was stored empty or failed to parse;
     * callers turn that into their default.
     */
    private val mapBoolean: ConcurrentHashMap<String, Boolean> by lazy {
        ConcurrentHashMap()
    }

    private val mapInt: ConcurrentHashMap<String, Int> by lazy {
        ConcurrentHashMap()
    }

    private val mapString: ConcurrentHashMap<String, String> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Called after each put: removing the key first forces the three check methods to miss and
     * reload from MMKV. Calling all three is harmless for any key because each one ignores keys it
     * does not list.
     */
    private fun refreshMemoryCache(key: String?, value: String?) {
        // A null or empty key or value returns before the maps are cleared, so values cached
        // earlier for that key stay in memory.
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        mapBoolean.remove(key)
        mapInt.remove(key)
        mapString.remove(key)
        checkBooleanHasInitKey(key)
        checkAndGetInt(key, 0)
        checkAndGetString(key, "")
    }

    /**
     * Only the two listed keys return the stored text as is, and it is not put in mapString, so
     * each call reads MMKV again. For them, an absent entry returns the empty string rather than
     * defaultValue.
     */
    private fun checkAndGetString(key: String, defaultValue: String): String {
        return try {
            mapString[key] ?: return when (key) {
                JSON_CONFIG_EXCEPTION_NEED_HANDLE -> {
                    getMMkvValue(key)
                }

                JSON_CONFIG_OPEN_TCSTRING_REGION -> {
                    getMMkvValue(key)
                }

                else -> {
                    defaultValue
                }
            }
        } catch (e: Exception) {
            AdLogUtils.d(tag, "checkAndGetString.err:$key,${e.message}")
            defaultValue
        }
    }

    /**
     * Each listed key holds a JSON object with one Int field that is read and cached. Example:
     * storing {"reserveTime":30} under JSON_CONFIG_GET_AD_POOL_RESERVE_TIME returns 30, and later
     * calls get 30 from mapInt until the next put.
     */
    private fun checkAndGetInt(key: String, defaultValue: Int): Int {
        return try {
            mapInt[key] ?: return when (key) {
                JSON_CONFIG_GET_AD_POOL_RESERVE_TIME -> {
                    val value = getMMkvValue(key)
                    // An empty stored value returns the default without caching, so the next call
                    // reads MMKV again.
                    if (value.isNotEmpty()) {
                        // Non-object JSON or a missing field throws here; the catch below then
                        // returns defaultValue and nothing is cached.
                        JsonParser.parseString(value).asJsonObject
                            .get("reserveTime")
                            .asInt.also { mapInt[key] = it }
                    } else {
                        defaultValue
                    }
                }

                JSON_CONFIG_GET_RETRY_TRACK_TIME_INTERVAL -> {
                    val value = getMMkvValue(key)
                    if (value.isNotEmpty()) {
                        JsonParser.parseString(value).asJsonObject
                            .get("retryTrackTimeInterval")
                            .asInt.also { mapInt[key] = it }
                    } else {
                        defaultValue
                    }
                }

                else -> {
                    defaultValue
                }
            }
        } catch (e: Exception) {
            AdLogUtils.d(tag, "checkAndGetInt.err:$key,${e.message}")
            defaultValue
        }
    }

    // Switch configs are stored as JSON objects carrying a "switchOpen" flag
    private fun checkBooleanHasInitKey(key: String) {
        // Loads only on a memory miss, so a cached switch is not read from disk again until put
        // clears it.
        try {
            if (mapBoolean[key] == null) {
                // Keys not listed fall through with no effect, leaving mapBoolean empty for them.
                when (key) {
                    // These keys cache the switchOpen field, e.g. {"switchOpen":true} caches true.
                    // A failure is logged by the inner catch and leaves the key uncached, so the
                    // next call retries.
                    JSON_CONFIG_COLLECT_RANK_INFO_SWITCH,
                    JSON_CONFIG_APP_OPEN_AD_USE_NEW_CHAIN,
                    JSON_CONFIG_OPEN_ADMOB_SPLASH_BG_OPTIMIZE,
                    JSON_CONFIG_IGNORE_CLICK_ACTION_CONTROL,
                    JSON_CONFIG_OPEN_EUROPEAN_AD_TRACKING,
                    JSON_CONFIG_SKIP_SELL_MODE,
                    JSON_CONFIG_OPEN_FOLDABLE_DEVICE_VERIFY,
                    JSON_CONFIG_OPEN_EXCEPTION_HANDLER -> {
                        try {
                            val value = getMMkvValue(key)
                            if (value.isNotEmpty()) {
                                JsonParser.parseString(value).asJsonObject
                                    .get(IVT_SWITCH_OPEN_KEY)
                                    .asBoolean.also {
                                        mapBoolean[key] = it
                                    }
                            }
                        } catch (e: java.lang.Exception) {
                            AdLogUtils.w(tag, e)
                        }
                    }
                    // Same parsing without the inner try, so failures reach the outer catch;
                    // either way nothing is cached.
                    JSON_CONFIG_APP_OCCIDENT_IVT_SWITCH -> {
                        val value = getMMkvValue(key)
                        if (value.isNotEmpty()) {
                            JsonParser.parseString(value).asJsonObject
                                .get(IVT_SWITCH_OPEN_KEY)
                                .asBoolean.also {
                                    mapBoolean[key] = it
                                }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.w(tag, "", e)
        }
    }

    /**
     * A missing, empty or unparsable switch gives false.
     */
    fun isOccidentIvtOpen(): Boolean {
        checkBooleanHasInitKey(JSON_CONFIG_APP_OCCIDENT_IVT_SWITCH)
        return mapBoolean[JSON_CONFIG_APP_OCCIDENT_IVT_SWITCH].let {
            it ?: false
        }
    }

    /**
     * defaultValue applies for a null key, an unlisted key, an empty stored value or a parse
     * failure.
     */
    fun checkConfigOpen(key: String?, defaultValue: Boolean = false): Boolean {
        key ?: return defaultValue
        checkBooleanHasInitKey(key)
        val configOpen = mapBoolean[key]
        AdLogUtils.d(tag, "checkConfigOpen ===> \nkey:$key\nreturn configOpen:${configOpen}")
        return configOpen ?: defaultValue
    }

    /**
     * A null key skips parsing; checkAndGetInt itself returns defaultValue for unlisted keys and
     * failures.
     */
    fun getConfigInt(key: String?, defaultValue: Int = 0): Int {
        val configValue = key?.let {
            checkAndGetInt(key, defaultValue)
        } ?: defaultValue
        AdLogUtils.d(tag, "getConfigInt ===> \nkey:$key\nreturn:${configValue}")
        return configValue
    }

    fun getConfigString(key: String?, defaultValue: String = ""): String {
        val configValue = key?.let {
            checkAndGetString(key, defaultValue)
        } ?: defaultValue
        AdLogUtils.d(tag, "getConfigString ===> \nkey:$key\nreturn:${configValue}")
        return configValue
    }

    /**
     * Returns the empty string when the store is unavailable, the key is absent or reading throws,
     * and callers treat empty as no config.
     */
    private fun getMMkvValue(key: String): String {
        return try {
            mmkv?.getString(key, "") ?: ""
        } catch (e: Exception) {
            AdLogUtils.e(tag, "getMMkvValue ====> err key:$key", e)
            ""
        }.also {
            AdLogUtils.d(tag, "getMMkvValue ===> mmkv:${mmkv}\nkey:$key\nreturn value:${it}")
        }
    }

    /**
     * The disk write comes before the refresh, so the refresh reads the new string back from MMKV;
     * with no store the refresh finds nothing and caches nothing.
     */
    fun put(key: String?, value: String?) {
        try {
            mmkv?.putString(key, value)
            AdLogUtils.d(tag, "put ===> mmkv:${mmkv}\nkey:$key\nvalue:$value")
            refreshMemoryCache(key, value)
        } catch (e: Exception) {
            AdLogUtils.e(tag, "put ===> err!!  mmkv:${mmkv}\nkey:$key\nvalue:$value", e)
        }
    }

    // use new app open ad chain
    const val JSON_CONFIG_APP_OPEN_AD_USE_NEW_CHAIN = "useNewAdChain"

    // admob splash background optimize
    const val JSON_CONFIG_OPEN_ADMOB_SPLASH_BG_OPTIMIZE = "admobSplashBgOptimize"

    // open exception handler
    const val JSON_CONFIG_OPEN_EXCEPTION_HANDLER = "openExceptionHandler"

    // occident IVT switch
    const val JSON_CONFIG_APP_OCCIDENT_IVT_SWITCH = "occidentIVTSwitch"

    //ignore click action control
    const val JSON_CONFIG_IGNORE_CLICK_ACTION_CONTROL = "ignoreClickActionControl"

    //EEA Open Tracking
    const val JSON_CONFIG_OPEN_EUROPEAN_AD_TRACKING = "openEuropeanAdTracking"

    // skip sell mode
    const val JSON_CONFIG_SKIP_SELL_MODE = "skipSellMode"

    //foldable device verify
    const val JSON_CONFIG_OPEN_FOLDABLE_DEVICE_VERIFY = "openFoldableDeviceVerify"

    //collect rank info switch
    const val JSON_CONFIG_COLLECT_RANK_INFO_SWITCH="collectRankInfoSwitch"

    //need handle exception list config
    const val JSON_CONFIG_EXCEPTION_NEED_HANDLE="exceptionListNeedHandler"

    //get ad pool reserve time
    const val JSON_CONFIG_GET_AD_POOL_RESERVE_TIME="getAdPoolReserveTime"

    //get retry track record time interval
    const val JSON_CONFIG_GET_RETRY_TRACK_TIME_INTERVAL="retryTrackTimeInterval"

    // TC string region
    const val JSON_CONFIG_OPEN_TCSTRING_REGION = "TCStringRegion"
}
