/*
 * Reads MemoryAdPool.isEnabled again on each call, so the value is never cached.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

internal val AdSwitchChecker: () -> Boolean = {
    MemoryAdPool.isEnabled
}
