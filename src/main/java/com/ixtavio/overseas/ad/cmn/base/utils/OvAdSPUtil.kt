/*
 * Opens the SDK's private preferences file; a null context gives null.
 */
package com.ixtavio.overseas.ad.cmn.base.utils

import android.content.Context
import android.content.SharedPreferences

object OvAdSPUtil {
    private const val SP_NAME = "overseas_ad_sp"

    @JvmStatic
    fun getOverseasAdSP(context: Context?): SharedPreferences? =
        context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
}
