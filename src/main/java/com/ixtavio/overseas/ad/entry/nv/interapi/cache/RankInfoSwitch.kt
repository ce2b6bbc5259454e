/*
 * Reads CloudJsonConfigUtil.collectRankInfoSwitch() on every call, so the value is never cached.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

internal val RankInfoSwitch: () -> Boolean = {
    CloudJsonConfigUtil.collectRankInfoSwitch()
}
