/*
 * Build fields of the running device, with empty strings in place of null values.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo

import android.os.Build

object OSBuildTool {

    @JvmStatic
    fun getAnVerName(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""
}
