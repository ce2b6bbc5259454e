package com.ixtavio.acs.st.cmn.biz.ext

import android.content.Context

/** The brand the statistics side was started with. */
object BrandTool {

    @Volatile
    private var brand: String? = null

    @JvmStatic
    fun setBrand(context: Context?, brand: String?) {
        this.brand = brand
    }

    @JvmStatic
    fun getBrand(): String? = brand
}
