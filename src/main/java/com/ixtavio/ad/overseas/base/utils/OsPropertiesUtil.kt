package com.ixtavio.ad.overseas.base.utils

object OsPropertiesUtil {

    /** The device series the system declares ("" when it declares none). */
    @JvmStatic
    fun getOplusSeriesProperty(): String = DeviceUtil.getProperty("ro.oplus.series", "") ?: ""
}
