package com.ixtavio.overseas.ad.api

/**
 * How a load is asked for: by the app (normal, cache only, preload) or by the SDK itself.
 */
enum class AdRequestType(val value: Int) {
    UNKNOW(0),
    REQUEST_NORMAL(1),
    REQUEST_ONLY_USE_CACHE(2),
    REQUEST_PRELOAD(3),
    GET_AD_FROM_MEMORY_SYNC(4),
    SDK_INTERNAL_REQUEST_AUTO_DISPLAY(5),
    SDK_INTERNAL_REQUEST_WHEN_LOAD_AD(6);

    companion object {
        /** UNKNOW for null or an unknown value. */
        @JvmStatic
        fun fromValue(value: Int?): AdRequestType = entries.firstOrNull { it.value == value } ?: UNKNOW
    }
}
