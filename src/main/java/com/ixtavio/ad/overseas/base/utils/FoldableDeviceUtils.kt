package com.ixtavio.ad.overseas.base.utils

import android.content.pm.PackageManager

object FoldableDeviceUtils {

    /** A device with a hinge whose smaller screen side is tablet wide: a book-style foldable. */
    @JvmStatic
    fun isHorizontalFoldableDevice(): Boolean {
        val context = ContextHelper.getAppContext() ?: return false
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
                && context.resources.configuration.smallestScreenWidthDp >= 600
    }
}
