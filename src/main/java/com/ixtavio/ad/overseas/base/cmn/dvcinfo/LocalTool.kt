/*
 * Language and country of the JVM's default locale, read fresh on each call; either one may be
 * empty.
 */
package com.ixtavio.ad.overseas.base.cmn.dvcinfo

import java.util.Locale

object LocalTool {

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getCountry(): String = Locale.getDefault().country
}
