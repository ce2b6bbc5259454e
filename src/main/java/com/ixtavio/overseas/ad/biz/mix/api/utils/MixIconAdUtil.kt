/*
 * Lets multi-channel placements turn off an icon ad's call-to-action; any object that is not a
 * MixIconTemplateAd, null included, is ignored.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixIconTemplateAd

object MixIconAdUtil {
    /**
     * 供多业务广告位上使用时，推荐调用此方法，以关闭icon下载
     * @param ad icon广告对象
     */
    @JvmStatic
    fun closeIconAdInstallButtonWhenShowInMultiChannel(ad : Any?) {
        if (ad is MixIconTemplateAd) {
            ad.suppressCta()
        }
    }

}
