package com.ixtavio.overseas.ad.cmn.base.data

/**
 * An installed package's name and version.
 */
data class PkgInfoData(var pkgName: String? = null, var verName: String? = null, var verCode: Int = 0)
