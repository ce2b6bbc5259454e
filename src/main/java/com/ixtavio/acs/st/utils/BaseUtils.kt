/*
 * Reports whether the FLAG_DEBUGGABLE bit is set in the application's flags, and logs then returns
 * false if reading them throws.
 */
package com.ixtavio.acs.st.utils

import android.content.Context
import android.content.pm.ApplicationInfo

object BaseUtils {

    const val TAG = "BaseUtils"

    @JvmStatic
    fun isApkDebugAble(context: Context): Boolean {
        try {
            return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: Exception) {
            LogUtil.e(TAG, "", e)
        }
        return false
    }
}
