package com.ixtavio.cmn.biz.ststrategyenv.apiimpl

import android.content.Context

object EnvUtils {

    /** The release statistics config URL of the device's region. */
    @JvmStatic
    fun getSTConfigUrl(context: Context?): String = HostUtil.getSTConfigUrl(context)
}
