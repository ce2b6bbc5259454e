/*
 * Answers whether the top activity shows a full-screen or app-open ad. It asks the third-party
 * checker first and asks the mix checker only when that answer is false.
 */
package com.ixtavio.overseas.ad.interapi.delegate

import com.ixtavio.overseas.ad.api.delegate.ITopActivityCheckDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.FullScreenMixAdCheckUtil
import com.ixtavio.overseas.ad.third.interapi.FullScreenThirdAdCheckUtil

object TopActivityAdsDelegateImpl : ITopActivityCheckDelegate{
    private const val TAG = "TopActivityAdsDelegateImpl"

    override fun topActivityIsFullScreenAd(): Boolean {
        return FullScreenThirdAdCheckUtil.topActivityIsFullScreenAd() || FullScreenMixAdCheckUtil.topActivityIsFullScreenAd()
    }

    override fun topActivityIsOpenAd(): Boolean {
        // The log evaluates both checkers, so each may be queried twice per call.
        AdLogUtils.d(TAG, "FullScreenThirdAdCheckUtil：${FullScreenThirdAdCheckUtil.topActivityIsOpenAd()}  FullScreenMixAdCheckUtil : " +
                    FullScreenMixAdCheckUtil.topActivityIsOpenAd())
        return  FullScreenThirdAdCheckUtil.topActivityIsOpenAd() || FullScreenMixAdCheckUtil.topActivityIsOpenAd()
    }
}
