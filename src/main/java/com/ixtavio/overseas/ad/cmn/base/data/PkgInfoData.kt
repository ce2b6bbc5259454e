package com.ixtavio.overseas.ad.cmn.base.data

/** An installed package's name and version. */
class PkgInfoData {
    var pkgName: String? = null
    var verName: String? = null
    var verCode: Int = 0

    override fun toString(): String = "PkgInfoData(pkgName=$pkgName, verName=$verName, verCode=$verCode)"
}
