package com.ixtavio.overseas.ad.entry.nv.interapi.cache

/**
 * Read on each call, so a change to isEnabled applies at once.
 */
private val AdSwitchChecker: () -> Boolean = {
    MemoryAdPool.isEnabled
}
