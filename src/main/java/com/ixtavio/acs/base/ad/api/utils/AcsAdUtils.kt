package com.ixtavio.acs.base.ad.api.utils

import com.ixtavio.overseas.ad.api.IAdEntity

object AcsAdUtils {
    class ClickResult(val errCode: Int)

    /** A click can act when the ad names what its type code opens: a link, a package or a OneLink URL. */
    @JvmStatic
    fun checkClickAble(adData: IAdEntity): ClickResult {
        val target = when (adData.typeCode) {
            "1", "3" -> adData.dplUrl.orEmpty().ifEmpty { adData.targetUrl.orEmpty() }
            "2" -> adData.pkg.orEmpty()
            "10" -> adData.onelinkUrl.orEmpty()
            else -> ""
        }
        return ClickResult(if (target.isEmpty()) 1 else 0)
    }

    /** A brand ad leads to its landing page, or to its deeplink when it has none. */
    @JvmStatic
    fun getAdUrl(adData: IAdEntity): String = adData.targetUrl.orEmpty().ifEmpty { adData.dplUrl.orEmpty() }
}
