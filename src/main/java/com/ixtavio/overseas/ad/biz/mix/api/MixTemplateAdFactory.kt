/*
 * Picks the template ad class for a house ad from its style. An icon ad gets MixIconTemplateAd, a
 * floater gets MixFloatTemplateAd, and everything else gets MixTemplateBannerAd.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import android.content.Context
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixFloatTemplateAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixIconTemplateAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateBannerAd

/**
 * The template ad of a house ad, by its style: icon, floater, else banner (banners and natives).
 */
object MixTemplateAdFactory {

    /**
     * rawData must be an IAdData. Anything else makes the cast throw ClassCastException.
     */
    @JvmStatic
    fun createTemplateAd(context: Context, ad: IMultipleAd): AbstractTemplateAd =
        createTemplateAd(context, ad.rawData as IAdData)

    @JvmStatic
    fun createTemplateAd(context: Context, adData: IAdData): AbstractTemplateAd = when {
        // Icon is checked first, so an ad that matches both the icon and floater checks becomes an
        // icon template.
        OvAdStyleUtil.isIconAdsAd(adData) -> MixIconTemplateAd(context, adData)
        OvAdStyleUtil.isFloaterAd(adData) -> MixFloatTemplateAd(context, adData)
        else -> MixTemplateBannerAd(context, adData)
    }
}
