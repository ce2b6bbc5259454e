/*
 * Receives the single template ad a load produced, which may be null.
 */
package com.ixtavio.overseas.ad.api.template

import com.ixtavio.overseas.ad.api.IBaseAdListener

interface ITemplateAdListener : IBaseAdListener {
    fun onTemplateAdLoaded(ad: ITemplateAd?)
}
