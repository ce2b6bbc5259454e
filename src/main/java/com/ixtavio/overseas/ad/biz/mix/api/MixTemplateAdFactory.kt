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
 * The template ad of a house ad, by its style: icon, floater, or banner (banners and natives).
 */
object MixTemplateAdFactory {

    @JvmStatic
    fun createTemplateAd(context: Context, ad: IMultipleAd): AbstractTemplateAd? =
        (ad.rawData as? IAdData)?.let { createTemplateAd(context, it) }

    @JvmStatic
    fun createTemplateAd(context: Context, adData: IAdData): AbstractTemplateAd? = when {
        OvAdStyleUtil.isIconAdsAd(adData) -> MixIconTemplateAd(context, adData)
        OvAdStyleUtil.isFloaterAd(adData) -> MixFloatTemplateAd(context, adData)
        OvAdStyleUtil.isBannerAd(adData) || OvAdStyleUtil.isNativeAd(adData) -> MixTemplateBannerAd(context, adData)
        else -> null
    }
}
