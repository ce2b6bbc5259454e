package com.ixtavio.overseas.ad.third.interapi

import android.content.Context
import com.ixtavio.overseas.ad.api.IIconAd
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.third.interapi.nt.ThirdIconAd
import com.ixtavio.overseas.ad.third.interapi.template.AdMobTemplateNativeAd

/**
 * Builds the template of an AdMob icon ad: the AdMob native template over the native ad it holds.
 */
object ThirdIconAdCreator {

    @JvmStatic
    fun createIconAd(context: Context, iconAd: IIconAd): AbstractTemplateAd? {
        return (iconAd as? ThirdIconAd)?.let { AdMobTemplateNativeAd(context, it.nativeAd) }
    }
}
