/*
 * Decides whether a template ad is built for a multiple ad, and by which factory. Excluded
 * placement types get none, ad-server channel ads go to the mix factory, and every other channel
 * goes to the third-party SDK delegate.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.helper

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.biz.mix.api.MixTemplateAdFactory
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate

/**
 * des：按广告位类型创建模板广告，列表中的广告位类型不创建模板广告
 */
object TemplateAdHelper {
    private val unsupportedPosTypes = arrayOf(
        ChannelPlacement.PosType.UNKNOWN_TYPE.value, ChannelPlacement.PosType.INTERSTITIAL.value,
        ChannelPlacement.PosType.REWARDED.value, ChannelPlacement.PosType.APP_OPEN.value
    )

    /**
     * A null posType is not in the array, so it counts as supported.
     */
    fun isUnsupportedPosType(posType: Int?): Boolean {
        return unsupportedPosTypes.contains(posType)
    }

    @JvmStatic
    fun createTemplateAd(context: Context?, multipleAd: IMultipleAd): ITemplateAd? {
        return if (isUnsupportedPosType(multipleAd.posType)) {
            null
        } else if (multipleAd.channel == Channel.ADSERVER.value) {
            // With a null context this path returns null, while the third-party path below
            // receives the context even when it is null.
            MixTemplateAdFactory.createTemplateAd(context ?: return null, multipleAd)
        } else {
            ThirdSdkDelegate.createTemplateAd(context, multipleAd)
        }
    }
}
