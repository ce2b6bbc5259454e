/*
 * A contract for icon ads that exposes only the package name they carry.
 */
package com.ixtavio.overseas.ad.api

/**
 * 图标广告基础协议
 */
interface IBaseIconAd {
    fun getPkg(): String
}
