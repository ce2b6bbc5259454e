/*
 * Hands loaded raw data, of the caller's chosen type T, to the app.
 */
package com.ixtavio.overseas.ad.api

interface IRawDataAdListener<T> : IBaseAdListener {
    fun onRawDataAdLoaded(data: T)
}
