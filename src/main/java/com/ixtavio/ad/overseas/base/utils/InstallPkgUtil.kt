package com.ixtavio.ad.overseas.base.utils

import android.text.TextUtils
import com.ixtavio.overseas.ad.cmn.base.data.PkgInfoData

/** Installed packages, asked of the package manager of the SDK's app context. */
object InstallPkgUtil {
    private const val TAG = "InstallPkgUtil"

    /** The package's name and version, or null when it is not installed. */
    @JvmStatic
    fun getPkgInfo(pkg: String?): PkgInfoData? {
        val context = ContextHelper.getAppContext()
        if (TextUtils.isEmpty(pkg) || context == null) return null
        return try {
            val info = context.packageManager.getPackageInfo(pkg!!, 0)
            PkgInfoData().apply {
                pkgName = info.packageName
                verName = info.versionName
                @Suppress("DEPRECATION")
                verCode = info.versionCode
            }
        } catch (e: Exception) {
            CmnLogUtils.d(TAG, "getPkgInfo $pkg: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun hasPkgInstalled(pkg: String?): Boolean = getPkgInfo(pkg) != null
}
