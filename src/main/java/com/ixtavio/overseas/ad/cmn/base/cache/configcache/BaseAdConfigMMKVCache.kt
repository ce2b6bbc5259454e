/*
 * Wraps an MMKV store supplied by a subclass with string and long reads and writes, key removal
 * and full clearing, and logs each call under the subclass's tag. Every method is @Synchronized on
 * the instance, so calls on one cache object never overlap. Exceptions from the store are logged
 * and not thrown. Reads fall back to an empty string or the caller's default. When mmkv is null,
 * every call does nothing but log.
 */
package com.ixtavio.overseas.ad.cmn.base.cache.configcache

import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.tencent.mmkv.MMKV

abstract class BaseAdConfigMMKVCache {

    /**
     * Label used on every debug and error log line this cache writes, so each subclass's entries
     * can be told apart.
     */
    abstract var tag: String

    /**
     * Nullable so a subclass can report that no store is available; all methods below then skip
     * the store through the safe call.
     */
    abstract val mmkv: MMKV?

    @Synchronized
    fun put(key: String?, value: String?) {
        try {
            // A null key or value is stored as an empty string, so a later get on that key returns
            // "" rather than null.
            mmkv?.putString(key ?: "", value ?: "")
            AdLogUtils.d(tag, "put ===> \nkey:$key\nvalue is:$value")
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    @Synchronized
    fun putLong(key: String?, value: Long) {
        try {
            mmkv?.putLong(key ?: "", value)
            AdLogUtils.d(tag, "put ===> \nkey:$key\nvalue is:$value")
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    @Synchronized
    fun get(key: String?): String {
        var value: String? = ""
        try {
            // getString can still yield null (for example when mmkv itself is null), so the next
            // check turns that into "".
            value = mmkv?.getString(key, "")
            if (null == value) {
                value = ""
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        AdLogUtils.d(tag, "get ===> \nkey:$key\nvalue is:$value")
        return value ?: ""
    }

    @Synchronized
    fun getLong(key: String?, defValue: Long): Long {
        var value = defValue
        try {
            // When mmkv is null the Elvis keeps defValue, so a missing store reads the same as a
            // missing key.
            value = mmkv?.getLong(key, defValue) ?: defValue
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        AdLogUtils.d(tag, "get ===> \nkey:$key\nvalue is:$value")
        return value
    }

    @Synchronized
    fun remove(key: String?) {
        // result only records whether an exception was thrown, so it is true even when mmkv is
        // null and nothing was removed.
        val result = try {
            mmkv?.remove(key)
            true
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            false
        }
        AdLogUtils.d(tag, "remove ===> $key \nresult is:$result")
    }

    @Synchronized
    fun clear() {
        // As in remove, true here means no exception, not that any entries existed or were
        // cleared.
        val result = try {
            mmkv?.clearAll()
            true
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            false
        }
        AdLogUtils.d(tag, "clear ===> $result")

    }
}
