package com.ixtavio.overseas.ad.api.utils

import android.content.res.Resources

/**
 * dp to pixels on this device.
 */
object DimenUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
