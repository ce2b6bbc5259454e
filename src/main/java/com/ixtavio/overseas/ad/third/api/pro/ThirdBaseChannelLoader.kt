/*
 * Gives each third-party channel the common load pipeline of the base loader, so a network
 * supplies only channelInit and doRequest. initChannel blocks the load until init answers, unless
 * an earlier init already succeeded. requestAd posts doRequest to the main thread and blocks the
 * calling thread until the network answers or 60 seconds pass. The returned ads pass through
 * parseData and transformAd unchanged, and fillInfoIntoAd stamps each ThirdBaseAd with the
 * request's ids and the elapsed load time.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.ChannelInitType
import com.ixtavio.overseas.ad.third.interapi.ThirdBaseAd
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The answer of a network's ad load. */
interface AdRequestCallback {
    fun onSuccess(ads: List<IMultipleAd>)

    fun onFailed(exception: ChannelException)
}

/** The answer of a network SDK's set-up. */
interface ChannelInitCallback {
    fun onSuccess(costTime: Long)

    fun onFailed(code: Int, msg: String?)
}

/**
 * A third-party channel: sets its network's SDK up once (at SDK init, or on the first load), and
 * runs each load on the main thread through the network's SDK, the load step waiting for its
 * answer. The network's ads come back as the request's ads.
 */
abstract class ThirdBaseChannelLoader(channel: Int) :
    BaseChannelLoaderPro<ThirdAdParams, List<IMultipleAd>, List<IMultipleAd>>(channel) {

    /**
     * Written on the main thread by init's success and read by initChannel on the load thread,
     * hence volatile. It is only ever set to true, so a later failed init does not undo an earlier
     * success.
     */
    @Volatile
    var isInitSuccess = false
        private set

    protected abstract fun channelInit(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback
    )

    protected abstract fun doRequest(
        context: Context, channelReqContext: ChannelReqContext, requestParams: ThirdAdParams,
        adRequestCallback: AdRequestCallback
    )

    /** Sets the SDK up on the main thread; the callback hears how it went. */
    fun init(
        initType: ChannelInitType, channelAppInfo: ChannelAppInfoData?, channelReqContext: ChannelReqContext?,
        callback: ChannelInitCallback?
    ) {
        // channelInit runs on the main thread whichever thread calls init, so init returns before
        // the SDK has started.
        Handler(Looper.getMainLooper()).post {
            try {
                channelInit(initType, channelAppInfo, channelReqContext, object : ChannelInitCallback {
                    override fun onSuccess(costTime: Long) {
                        // Set before the caller's callback runs, so a load woken by that callback
                        // already sees the channel as ready.
                        isInitSuccess = true
                        OverseasAdLoaderLogger.i(getTag(), "channel init success, channel:$channel $initType cost:$costTime")
                        callback?.onSuccess(costTime)
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        OverseasAdLoaderLogger.w(getTag(), "channel init failed, channel:$channel $initType code:$code msg:$msg")
                        callback?.onFailed(code, msg)
                    }
                })
            } catch (e: Exception) {
                // A throw from channelInit itself, as opposed to a failure the SDK reports later,
                // becomes onFailed with code -1 and the exception's message.
                OverseasAdLoaderLogger.w(getTag(), "channel init error, channel:$channel", e)
                callback?.onFailed(-1, e.message)
            }
        }
    }

    /** The channel's app info as given, else as the strategy holds it. */
    fun getChannelAppInfo(channelAppInfo: ChannelAppInfoData?): ChannelAppInfoData {
        // Falls back in order: the given info, then the strategy map's entry for this channel,
        // then a new info holding only the channel number.
        return channelAppInfo ?: AdStrategyDelegate.getChannelAppInfoDataMapNew()[channel] ?: ChannelAppInfoData(channel)
    }

    /**
     * Java callers see this setter as putChannelAppId.
     */
    @JvmName("putChannelAppId")
    fun setChannelAppId(appId: String) {
        channelAppId = appId
    }

    /** A network's load error, as the channel's error with the network's code and message. */
    fun loadError(code: Int, msg: String?) = ChannelException(ResponseErr.Show.Common.L2.ERROR_OTHER, code, msg ?: "")

    /** The error of a slot type and style that the channel does not load. */
    fun unSupport(channelReqContext: ChannelReqContext) = ChannelException(
        ResponseErr.Show.Common.L2.CHANNEL_UN_SUPPORT, OvAdStyleUtil.getPosTypeAndStyleName(channelReqContext.channelInfo), channel
    )

    /**
     * Runs on every load; once an init has succeeded it returns at once.
     */
    override fun initChannel(channelReqContext: ChannelReqContext) {
        if (isInitSuccess) {
            return
        }
        // Blocks until init answers. A failure is rethrown by await as a ChannelException whose
        // message starts with "init failed:", and no answer within the wait time throws the
        // time-out error.
        await<Unit> { done ->
            init(ChannelInitType.AD_REQUEST, null, channelReqContext, object : ChannelInitCallback {
                override fun onSuccess(costTime: Long) = done(Unit, null)

                override fun onFailed(code: Int, msg: String?) = done(null, loadError(code, "init failed:$msg"))
            })
        }
    }

    override fun buildRequest(channelReqContext: ChannelReqContext): ThirdAdParams {
        val info = channelReqContext.channelInfo
        // A missing placement id becomes an empty string.
        return ThirdAdParams(channelReqContext.posId, info.placementId ?: "", info.posType, info.posStyle)
    }

    override fun requestAd(channelReqContext: ChannelReqContext, request: ThirdAdParams): List<IMultipleAd> {
        // The network SDK is driven from the main thread while this thread waits for its callback.
        return await { done ->
            Handler(Looper.getMainLooper()).post {
                doRequest(ContextHelper.getAppContext()!!, channelReqContext, request, object : AdRequestCallback {
                    override fun onSuccess(ads: List<IMultipleAd>) = done(ads, null)

                    override fun onFailed(exception: ChannelException) = done(null, exception)
                })
            }
        }
    }

    override fun parseData(channelReqContext: ChannelReqContext, response: List<IMultipleAd>): List<IMultipleAd> {
        return response
    }

    override fun filterAd(channelReqContext: ChannelReqContext, ad: List<IMultipleAd>) {
    }

    override fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: ThirdAdParams, ad: List<IMultipleAd>) {
        // Elapsed time since the request started: started at 10000 and filled at 10420 gives 420
        // ms.
        val costTime = System.currentTimeMillis() - channelReqContext.startTime
        // Ads that are not ThirdBaseAd are left untouched.
        ad.forEach { (it as? ThirdBaseAd)?.fill(channelReqContext.requestAdParams, request.placementId, costTime) }
    }

    override fun dataPersistence(channelReqContext: ChannelReqContext, response: List<IMultipleAd>, ad: List<IMultipleAd>) {
    }

    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: List<IMultipleAd>) {
    }

    override fun transformAd(channelReqContext: ChannelReqContext, ad: List<IMultipleAd>): List<IMultipleAd>? {
        return ad
    }

    override fun getReportShowData(channelReqContext: ChannelReqContext, ad: List<IMultipleAd>?): Pair<IMultipleAd?, String> {
        // Reports the first ad, or null for a null or empty list, with an empty string as the
        // extra data.
        return Pair(ad?.firstOrNull(), "")
    }

    /**
     * Waits (on the load's worker thread) for an answer that the SDK gives on the main thread.
     */
    private fun <T> await(start: (done: (T?, ChannelException?) -> Unit) -> Unit): T {
        // Counted down by the first answer only. Later answers see a count of 0 and are ignored,
        // so a network that calls back twice cannot overwrite the result.
        val latch = CountDownLatch(1)
        var result: T? = null
        var error: ChannelException? = null
        start { value, e ->
            if (latch.count > 0) {
                result = value
                error = e
                latch.countDown()
            }
        }
        // Gives up after WAIT_TIME_MS, 60 seconds, and throws a time-out error naming the channel.
        if (!latch.await(WAIT_TIME_MS, TimeUnit.MILLISECONDS)) {
            throw ChannelException(ResponseErr.Show.Common.L2.ERROR_OTHER, "channel:$channel wait time out")
        }
        // An error answer takes precedence over any value.
        error?.let { throw it }
        return result!!
    }

    companion object {
        private const val WAIT_TIME_MS = 60_000L
    }
}
