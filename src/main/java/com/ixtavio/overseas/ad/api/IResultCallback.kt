package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.delegate.AdUrlType

/**
 * Whether a click's url can be opened, and which kind it is.
 */
fun interface IResultCallback {
    fun onResult(adUrlType: AdUrlType, canHandle: Boolean)
}
