package com.ixtavio.ad.overseas.base.cmn.ext

import android.content.Context
import com.ixtavio.ad.overseas.base.OvCmnManger
import java.util.Locale

/**
 * The device's region, upper case: the region the SDK was started with (OvCmnManger init), else
 * the country of the context's locale ("" when it has none).
 */
object RegionTool {

    @JvmStatic
    fun getRegion(context: Context?): String {
        OvCmnManger.getInstance().initParams?.region?.takeIf { it.isNotEmpty() }?.let {
            return it.uppercase(Locale.US)
        }
        val locale = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return locale.country.uppercase(Locale.US)
    }
}
