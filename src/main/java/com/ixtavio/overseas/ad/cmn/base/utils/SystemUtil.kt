/*
 * Finds this process's name, first from Application.getProcessName, then from the running process
 * whose pid is this one. Returns an empty string when neither gives a name, or when that name is
 * needed and the context is null.
 */
package com.ixtavio.overseas.ad.cmn.base.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

object SystemUtil {

    /** This process's name ("" when it cannot be told). */
    @JvmStatic
    fun getProcessName(context: Context?): String {
        Application.getProcessName()?.takeIf { it.isNotEmpty() }?.let { return it }
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return ""
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ""
    }
}
