package com.ixtavio.overseas.ad.strategy.api.response

/**
 * Where a loaded ad came from: the network or the disk cache.
 */
enum class AdObtainType(val value: Int) {
    AD_OBTAIN_TYPE_NET(0),
    AD_OBTAIN_TYPE_DISK(1);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): AdObtainType? = entries.firstOrNull { it.value == value }
    }
}
