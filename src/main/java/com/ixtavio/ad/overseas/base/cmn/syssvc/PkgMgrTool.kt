/*
 * Package manager checks that answer false rather than failing when the context is null.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc

import android.content.Context
import android.content.pm.PackageManager

object PkgMgrTool {

    @JvmStatic
    fun checkCallingOrSelfPermission(context: Context?, permission: String): Boolean =
        context?.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** Installed and enabled. */
    @JvmStatic
    fun isAppEnabled(context: Context?, pkg: String): Boolean = try {
        // A missing package throws NameNotFoundException, which the catch turns into false; a
        // disabled package also gives false.
        context?.packageManager?.getApplicationInfo(pkg, 0)?.enabled == true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
