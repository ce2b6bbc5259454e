/*
 * Null-safe emptiness of a collection, and a main-thread check that compares the current looper
 * with the main one; a thread without a looper gives false.
 */
package com.ixtavio.ad.overseas.base.utils

import android.os.Looper

object CheckUtils {

    @JvmStatic
    fun isListEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    @JvmStatic
    fun isOnMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
