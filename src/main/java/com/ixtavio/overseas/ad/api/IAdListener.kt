package com.ixtavio.overseas.ad.api

/**
 * Events of an ad once it is shown.
 */
interface IAdListener {
    fun onAdExpose()

    fun onAdClick()

    fun onAdClose()

    fun onAdDismissed()

    fun onAdError(code: Int, message: String?)
}
