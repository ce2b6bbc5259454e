package com.ixtavio.ad.overseas.base.utils

import com.tencent.mmkv.MMKV

object MMKVUtils {
    private const val TAG = "MMKVUtils"

    /** The store of that id, initialising MMKV on the app context first; null before the SDK has one. */
    @JvmStatic
    fun createMMKV(id: String): MMKV? {
        val context = ContextHelper.getAppContext() ?: return null
        return try {
            MMKV.initialize(context)
            MMKV.mmkvWithID(id)
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "createMMKV $id", e)
            null
        }
    }
}
