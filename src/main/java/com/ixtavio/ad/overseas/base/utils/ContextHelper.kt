package com.ixtavio.ad.overseas.base.utils

import android.content.Context

/** The application context the SDK was started with (set by the loaders and OvCmnManger init). */
object ContextHelper {

    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun getAppContext(): Context? = appContext

    @JvmStatic
    fun setAppContext(context: Context?) {
        appContext = context?.applicationContext ?: context
    }
}
