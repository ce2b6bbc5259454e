package com.ixtavio.overseas.ad.biz.mix.api.utils

/**
 * What a house ad's click does, by its typeCode: open a link, an app (or download it), or a one-link.
 */
enum class TypeCode(val value: String) {
    UNKNOWN(""),
    LINK("1"),
    APP("2"),
    LINK_OR_DEEPLINK("3"),
    ONE_LINK("10");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): TypeCode = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
