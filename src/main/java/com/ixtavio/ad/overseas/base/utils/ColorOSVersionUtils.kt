package com.ixtavio.ad.overseas.base.utils

object ColorOSVersionUtils {

    /** The major number of the system's rom version ("V15.0.1" gives 15), or 0 without one. */
    private fun romMajor(): Int =
        Regex("\\d+").find(DeviceUtil.getMobileRomVersion() ?: "")?.value?.toIntOrNull() ?: 0

    @JvmStatic
    fun isEqualOrAboveOS15(): Boolean = !DeviceUtil.isAOSP() && romMajor() >= 15
}
