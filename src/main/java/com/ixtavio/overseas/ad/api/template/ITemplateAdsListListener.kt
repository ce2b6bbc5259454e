/*
 * Receives loaded template ads, with the type telling a single ad from a row of icons.
 */
package com.ixtavio.overseas.ad.api.template

import com.ixtavio.overseas.ad.api.IBaseAdListener

interface ITemplateAdsListListener : IBaseAdListener {
    fun onTemplateAdLoaded(ads: List<ITemplateAd>, templateAdType: TemplateAdType)
}
