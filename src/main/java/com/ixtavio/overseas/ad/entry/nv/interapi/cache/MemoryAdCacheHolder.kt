package com.ixtavio.overseas.ad.entry.nv.interapi.cache

/**
 * Holds the process-wide memory ad pool.
 */
internal object MemoryAdCacheHolder {
    val MemoryAdPool: MemoryAdPool by lazy { MemoryAdPool() }
}
