/*
 * Exposes the ecpm and ad network of both the shown ad and the winning bid. Each ecpm also has a
 * nullable string form for reporting.
 */
package com.ixtavio.overseas.ad.api

interface IThirdMediationAd {

    /**
     * 获取展现的Ecpm
     */
    fun getShowEcpm(): Float

    /**
     * 获取展现的Ecpm【for上报】
     */
    fun getShowEcpmForReport(): String?

    /**
     * 获取胜出的Ecpm
     */
    fun getWinEcpm(): Int

    /**
     *  获取胜出的Ecpm【for上报】
     */
    fun getWinEcpmForReport(): String?

    /**
     * 获取展出的ADN
     */
    fun getShowAdn(): String

    /**
     * 获取胜利的Adn
     */
    fun getWinAdn(): String
}
