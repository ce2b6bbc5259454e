/*
 * Adapts reduce to a two-argument function that ignores its first argument.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

/**
 *  计算 key.
 */
internal class AdKeyReducer(private val key: String) : (String, String?) -> String {
    /**
     * A null second argument reaches reduce as an empty string.
     */
    override fun invoke(_s: String, s: String?): String = reduce(s ?: "", key)
}
