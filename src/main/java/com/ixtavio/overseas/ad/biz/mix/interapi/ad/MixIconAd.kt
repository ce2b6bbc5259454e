/*
 * Decides whether two icon ads count as the same ad, for an icon ad built from AdData.
 * isSameAdWith rejects null and non-icon ads and accepts a matching adId. Otherwise it passes
 * another MixIconAd to isSameIconAd. Any other icon ad is compared by package, and only when this
 * ad's typeCode is "2". Link comparisons ignore query strings.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.net.Uri
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IBaseIconAd
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

class MixIconAd(private val iconData: AdData) : MixBaseAd(iconData), IBaseIconAd {
    override fun getPkg(): String {
        // A missing package becomes an empty string, so two ads that both lack a package count as
        // the same package in isSamePkg.
        return iconData.pkg ?: ""
    }

    override fun isSameAdWith(ad: IBaseAd?): Boolean {
        if (ad == null) {
            return false
        }
        if (!OvAdStyleUtil.isIconAds(ad)) {
            return false
        }
        if (adId == ad.adId) {
            return true
        }
        return when (ad) {
            is MixIconAd -> {
                isSameIconAd(ad)
            }
            else -> {
                if (iconData.typeCode == "2" && ad is IBaseIconAd) {
                    isSamePkg(ad)
                } else {
                    false
                }
            }
        }
    }

    // Type "2" is compared by package, "1"/"3" by deep link or target url, "10" by one-link url
    private fun isSameIconAd(ad: MixIconAd):Boolean{
        if(iconData.typeCode!=ad.iconData.typeCode)return false

        return when(ad.iconData.typeCode){
            "2" -> {
                isSamePkg(ad)
            }
            "1", "3" -> {
                // The link kind is chosen from this ad's dplUrl only. When it is null or empty,
                // both ads' targetUrl values are compared; otherwise both dplUrl values are
                // compared.
                if (iconData.dplUrl.isNullOrEmpty()) {
                    isSameLink(iconData.targetUrl, ad.iconData.targetUrl)
                } else {
                    isSameLink(iconData.dplUrl, ad.iconData.dplUrl)
                }
            }
            "10" -> {
                isSameLink(iconData.onelinkUrl, ad.iconData.onelinkUrl)
            }
            else -> {
                false
            }
        }
    }

    private fun isSamePkg(ad: IBaseIconAd):Boolean{
        return getPkg() == ad.getPkg()
    }

    private fun isSameLink(targetUrl1: String?,targetUrl2: String?):Boolean{
        if (targetUrl1 == null && targetUrl2 == null) return true
        if(targetUrl1 == null||targetUrl2 == null)return false
        return stripQuery(targetUrl1)== stripQuery(targetUrl2)
    }

    private fun stripQuery(link: String):String{
        if(link.isEmpty())return ""
        return Uri.parse(link).buildUpon().clearQuery().build().toString()
    }
}
