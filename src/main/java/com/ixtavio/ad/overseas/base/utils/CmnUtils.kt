/*
 * Fixed SDK version values, plus a lookup of which of the brand's app market packages is
 * installed.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.CmnConstants

object CmnUtils {
    private const val SDK_VER_NAME = "3.4.1"
    private const val SDK_VER_CODE = 30401

    @JvmStatic
    fun getSdkVerName(): String = SDK_VER_NAME

    @JvmStatic
    fun getSdkVerCode(): Int = SDK_VER_CODE

    /** The brand's app market that is installed, newer name first; null when there is none. */
    @JvmStatic
    fun getAppMarketPkgName(context: Context?): String? {
        val pm = context?.packageManager ?: return null
        // The new package name is tried first, so when both packages are installed the new one is
        // returned.
        return listOf(CmnConstants.MARKET_PKG_NAME_NEW, CmnConstants.MARKET_PKG_NAME).firstOrNull {
            try {
                // getPackageInfo throws for a package that is absent, and the catch turns that
                // into false.
                pm.getPackageInfo(it, 0) != null
            } catch (e: Exception) {
                false
            }
        }
    }
}
