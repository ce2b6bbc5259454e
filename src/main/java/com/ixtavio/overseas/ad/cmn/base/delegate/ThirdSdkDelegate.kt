/*
 * Connects this module to third-party ad SDKs through an injected IThirdAdSdkDelegate. The calls
 * cover initialising the SDKs with a channel map, getting a channel loader, creating template ads,
 * building native ad layouts and opening an SDK debugger. Without a delegate, the init and
 * debugger calls do nothing and the nullable getters return null.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.delegate.IThirdAdSdkDelegate
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData

object ThirdSdkDelegate : IThirdAdSdkDelegate{

    var delegate: IThirdAdSdkDelegate? = null

    override fun init(initParams: InitParams, channelMap: Map<Int, ChannelAppInfoData>) {
        // Skipped entirely when delegate is unset, so no SDK in channelMap gets initialised by
        // this call.
        delegate?.init(initParams, channelMap)
    }

    override fun getChannelLoader(channel: Int): BaseChannelLoaderPro<*, *, *>? {
        return delegate?.getChannelLoader(channel)
    }

    override fun createTemplateAd(context: Context?, multipleAd: IMultipleAd?): AbstractTemplateAd? {
        return delegate?.createTemplateAd(context, multipleAd)
    }

    override fun getThirdNativeAdLayout(context: Context?, nativeAd: INativeAd): AbsNativeAdLayout {
        // The !! gives this call no fallback: if delegate is unset or returns null, it throws
        // NullPointerException.
        return delegate?.getThirdNativeAdLayout(context, nativeAd)!!
    }

    override fun showThirdSdkDebugger(context: Context?, channel: Int) {
        delegate?.showThirdSdkDebugger(context, channel)
    }

}
