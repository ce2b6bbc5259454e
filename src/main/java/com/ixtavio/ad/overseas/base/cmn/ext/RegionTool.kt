package com.ixtavio.ad.overseas.base.cmn.ext

import android.content.Context
import java.util.Locale

/**
 * The device's region: the country of the context's locale, upper case ("" when it has none).
 */
object RegionTool {

    @JvmStatic
    fun getRegion(context: Context?): String {
        val locale = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return locale.country.uppercase(Locale.US)
    }
}
