/*
 * Starts the SDK of each third-party channel that the strategy's channel map names, once SDK init
 * runs. A channel is passed over when the app lists it to skip, when the channel-init config
 * forbids it in the device's region, or when no fitting channel loader exists. Each loader that
 * does start reports back through its callback, and both success and failure are turned into a
 * channel-complete stage.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdTemplateAdFactory
import com.ixtavio.overseas.ad.third.api.pro.ChannelInitCallback
import com.ixtavio.overseas.ad.third.api.pro.ThirdBaseChannelLoader

/**
 * Sets up the SDKs of the strategy's third-party channels at SDK init, except those the app asks
 * to skip and those the channel-init config forbids in this region; each answer is an init stage.
 */
object ThirdSdkInitializer {

    private const val TAG = "ThirdSdkInitializer"

    @JvmStatic
    fun init(initParams: InitParams, channelMap: Map<Int, ChannelAppInfoData>) {
        val context = initParams.context
        // The region is read once and used for the config check of every channel.
        val region = RegionTool.getRegion(context)
        // Inside this lambda, return@forEach ends only the current entry and moves on to the next
        // channel, like continue.
        channelMap.forEach { (channel, appInfo) ->
            if (initParams.skipInitChannelList?.contains(channel) == true) {
                OverseasAdLoaderLogger.i(TAG, "skip init, channel:$channel")
                return@forEach
            }
            if (!SdkInitConfigDelegate.canInit(context, channel, region)) {
                OverseasAdLoaderLogger.i(TAG, "init forbidden, channel:$channel region:$region")
                return@forEach
            }
            // A channel with no loader, or whose loader is not a ThirdBaseChannelLoader, is
            // dropped without a log and never reports a complete stage.
            val loader = ThirdTemplateAdFactory.getChannelLoader(channel) as? ThirdBaseChannelLoader ?: return@forEach
            loader.init(ChannelInitType.SDK_INIT, appInfo, null, object : ChannelInitCallback {
                // Success and failure both report completion, so a channel that failed still
                // counts as finished; the cost time, code and message are not passed on.
                override fun onSuccess(costTime: Long) = AdInitCallbacks.onChannelInitComplete(channel, appInfo)

                override fun onFailed(code: Int, msg: String?) = AdInitCallbacks.onChannelInitComplete(channel, appInfo)
            })
        }
    }
}
