/*
 * Same descending-ap ordering as AdApComparator, visible only inside this file.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import kotlin.comparisons.compareValues

private object AdApComparatorCopy : Comparator<PoolAd> {
    override fun compare(a: PoolAd, b: PoolAd): Int = compareValues(b.ad().ap, a.ad().ap)
}
