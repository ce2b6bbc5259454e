/*
 * Orders pool ads by descending ap, so higher ap sorts first.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import kotlin.comparisons.compareValues

internal object AdApComparator : Comparator<PoolAd> {
    override fun compare(a: PoolAd, b: PoolAd): Int = compareValues(b.ad().ap, a.ad().ap)
}
