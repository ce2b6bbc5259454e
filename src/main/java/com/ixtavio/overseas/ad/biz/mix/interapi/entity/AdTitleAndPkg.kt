package com.ixtavio.overseas.ad.biz.mix.interapi.entity

/**
 * An ad's title and package, as click logs print them.
 */
data class AdTitleAndPkg(val title: String?, val pkg: String?)
