/*
 * Chooses the loader for an integer channel ID. The ADSERVER channel gets the mix loader, and any
 * other ID goes to the third-party SDK delegate. When the delegate returns null, the caller gets
 * an UnSupportChannelLoader built for that ID, so the result is never null.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.UnSupportChannelLoader
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelLoaderPro
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate

internal object AdChannelLoaderFactoryPro {

    private const val TAG = "AdChannelLoaderFactoryPro"

    fun getChannelLoader(channel: Int): BaseChannelLoaderPro<*, *, *> {
        OverseasAdLoaderLogger.d(TAG, "channel  = $channel")
        return when (channel) {
            Channel.ADSERVER.value -> MixChannelLoaderPro
            else -> {
                // A null result here falls through to the elvis operator below.
                ThirdSdkDelegate.getChannelLoader(channel)
            }
        } ?: UnSupportChannelLoader(channel)
    }

}
