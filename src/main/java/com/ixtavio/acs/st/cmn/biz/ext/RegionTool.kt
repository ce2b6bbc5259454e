package com.ixtavio.acs.st.cmn.biz.ext

import android.content.Context

/** The statistics side's region: the one set at its init, else the SDK's region. */
object RegionTool {

    @Volatile
    private var region: String? = null

    @JvmStatic
    fun setRegion(context: Context?, region: String?) {
        this.region = region
    }

    @JvmStatic
    fun getRegion(context: Context?): String =
        region?.takeIf { it.isNotEmpty() } ?: com.ixtavio.ad.overseas.base.cmn.ext.RegionTool.getRegion(context)
}
