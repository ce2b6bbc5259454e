/*
 * Function adapter that ignores its first argument and passes the ad to reduce.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

internal class AdKeyReducerForAd(private val ad: PoolAd) : (String, String?) -> String {
    override fun invoke(_s: String, s: String?): String {
        // A null string is passed to reduce as an empty string.
        return reduce(s ?: "", ad)
    }
}
