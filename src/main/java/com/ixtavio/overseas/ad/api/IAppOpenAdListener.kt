/*
 * Hands a loaded app-open ad, or an error, to the app.
 */
package com.ixtavio.overseas.ad.api

interface IAppOpenAdListener : IBaseAdListener {
    fun onAppOpenAdLoaded(ad: IAppOpenAd?)
}
