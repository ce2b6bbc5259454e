/*
 * Bridges to third-party ad SDKs: init receives channel app info keyed by channel Int, and the
 * other methods give per-channel loaders, template ads, native layouts and a debugger screen.
 */
package com.ixtavio.overseas.ad.api.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.INativeAd
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData

interface IThirdAdSdkDelegate {

    /**
     * Map keys are channel Ints, matching the channel parameter of the other methods.
     */
    fun init(initParams: InitParams, channelMap: Map<Int, ChannelAppInfoData>)

    /**
     * Null when no loader is set up for the channel (no third-party delegate set).
     */
    fun getChannelLoader(channel: Int): BaseChannelLoaderPro<*,*,*>?

    fun createTemplateAd(context: Context?, multipleAd: IMultipleAd?): AbstractTemplateAd?

    fun showThirdSdkDebugger(context: Context?, channel: Int)
    
    /**
     * The result is nullable, so callers must handle a missing layout.
     */
    fun getThirdNativeAdLayout(context: Context?, nativeAd: INativeAd): AbsNativeAdLayout?
}
