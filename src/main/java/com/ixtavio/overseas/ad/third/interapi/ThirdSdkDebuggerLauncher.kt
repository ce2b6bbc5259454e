package com.ixtavio.overseas.ad.third.interapi

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel

/**
 * Opens a network's own debugging screen; AdMob's ad inspector is the one there is.
 */
object ThirdSdkDebuggerLauncher {

    @JvmStatic
    fun showDebugger(context: Context?, channel: Int) {
        if (channel == Channel.GOOGLE.value) {
            AdMobSdkUtil.openAdInspector(context)
        } else {
            AdLogUtils.w("ThirdSdkDebuggerLauncher", "no debugger for channel:$channel")
        }
    }
}
