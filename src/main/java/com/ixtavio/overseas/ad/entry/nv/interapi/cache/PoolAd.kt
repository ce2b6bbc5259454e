package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd

/**
 * An ad held by the memory pool, with the rank info of the ranking that placed it.
 */
internal class PoolAd(private val ad: IMultipleAd, private val rankInfo: String) {
    fun ad(): IMultipleAd = ad

    fun rankInfo(): String = rankInfo
}

/** Adds one key to a slot's rank info, e.g. "p1:9" then "p1:9,p2:5". */
internal fun reduce(rankInfo: String, key: String): String = if (rankInfo.isEmpty()) key else "$rankInfo,$key"

internal fun reduce(rankInfo: String, ad: PoolAd): String = reduce(rankInfo, "${ad.ad().placementId}:${ad.ad().ap}")
