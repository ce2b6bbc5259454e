package com.ixtavio.ad.overseas.base.cmn.ext

import android.content.Context
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.utils.DeviceUtil

/** The brand the SDK was started with, else the device's brand. */
object BrandTool {

    @JvmStatic
    fun getBrand(context: Context?): String =
        OvCmnManger.getInstance().initParams?.brand?.takeIf { it.isNotEmpty() } ?: DeviceUtil.getPhoneBrand() ?: ""
}
