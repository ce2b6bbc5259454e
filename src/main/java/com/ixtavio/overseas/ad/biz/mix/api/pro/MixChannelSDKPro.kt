package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsDownloadManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The house-ad channel's own start, once per process, on its first request: the OAPS download
 * service that its app ads download through.
 */
object MixChannelSDKPro {
    private const val TAG = "MixChannelSDKPro"
    private val started = AtomicBoolean(false)

    @JvmStatic
    fun channelInitTask(channelReqContext: ChannelReqContext) {
        if (started.compareAndSet(false, true)) {
            OapsDownloadManager.getInstance().init(ContextHelper.getAppContext(), null)
            OverseasAdLoaderLogger.d(TAG, "channelInitTask:${channelReqContext.reqTag}", channelReqContext.posIdInfoData.adPosId)
        }
    }
}
