package com.ixtavio.ad.overseas.base.cmn.dvcinfo

import android.os.Build
import com.ixtavio.ad.overseas.base.utils.DeviceUtil

object OSPropertyTool {

    /** The brand OS rom version ("0" on other systems). */
    @JvmStatic
    fun getCOSVerName(): String = DeviceUtil.getMobileRomVersion() ?: "0"

    /** The system's display build id. */
    @JvmStatic
    fun getOSVerName(): String = DeviceUtil.getProperty("ro.build.display.id", Build.DISPLAY) ?: ""
}
