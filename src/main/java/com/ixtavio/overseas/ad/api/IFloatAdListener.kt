/*
 * Hands a loaded floating ad, typed as a template ad, to the app.
 */
package com.ixtavio.overseas.ad.api

import com.ixtavio.overseas.ad.api.template.ITemplateAd

interface IFloatAdListener : IBaseAdListener {
    fun onFloatAdLoaded(ad: ITemplateAd?)
}
