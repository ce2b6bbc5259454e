/*
 * Loads ads for the ad-server channel as a singleton pipeline whose steps share state only through
 * the request context's ext map, under keys defined in ChannelReqExt. initChannel stores the
 * server URL and placement id, and buildRequest stores the built MixAdRequest. parseData, filterAd
 * and dataPersistence force-unwrap that request, so they need buildRequest to have run on the same
 * context. loadAdResource starts resource loading for every returned ad at once, waits only for
 * the first success and stores it with the unfinished tasks. transformAd then returns that first
 * ad for display and feeds the rest into the memory pool in the background as they finish.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.utils.TCStringUtil
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.api.MixRawDataAd
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAppOpenAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBannerAdImpl
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixFloaterAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixIconAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixNativeAdImpl
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixRankingsAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixVastInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixVastRewardAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select

/**
 * Holds no per-request state of its own: its only fields are the tag and a constant mode flag.
 * Anything one pipeline step passes to a later one goes through channelReqContext.ext, so
 * concurrent requests do not share data through this object.
 */
object MixChannelLoaderPro :
    BaseChannelLoaderPro<HttpRequest, HttpResponse, MixAdData>(Channel.ADSERVER.value) {

    /**
     * Returned by getTag and used as the tag of every log line written here.
     */
    private val tag = "MixChannelLoaderPro"

    //是否启用API版本>=24时特性
    private val afterApiN: Boolean = true

    /**
     * Single-ad convenience overload: it wraps the ad in a one-element list and delegates, so
     * obtain type, delayed logging and pool ranking behave the same as for a batch.
     */
    fun addToPool(
        posIdInfoData: PosIdInfoData,
        multipleAd: IMultipleAd,
        obtainType: AdObtainType = AdObtainType.AD_OBTAIN_TYPE_NET
    ) {
        this.addToPool(posIdInfoData, listOf(multipleAd), obtainType)
    }

    /**
     * 直接添加广告到内存池(根据不同的ObtainType, 可能会有不同的特性)
     */
    fun addToPool(
        posIdInfoData: PosIdInfoData,
        multipleAds: List<IMultipleAd>,
        obtainType: AdObtainType = AdObtainType.AD_OBTAIN_TYPE_NET
    ) {
        //设置广告获取类型
        multipleAds.forEach { it.setObtainType(obtainType) }
        //延迟上报日志
        AdLogUtils.delayAsyncLog(MixChannelLogTask(posIdInfoData, multipleAds))
        //添加到内存池
        if (multipleAds.isNotEmpty()) MemoryAdPoolDelegate.rankAndUpdatePool(
            posIdInfoData,
            multipleAds
        )
    }

    override fun getTag(): String {
        return tag
    }

    /**
     * Channel SDK initialisation is launched on an IO coroutine and not awaited. It therefore
     * neither delays nor fails this method, and it may still be running when the request is built.
     */
    override fun initChannel(channelReqContext: ChannelReqContext) {
        CoroutineScope(Dispatchers.IO).launch {
            MixChannelSDKPro.channelInitTask(channelReqContext)
        }

        //获取广告服务 url
        val url = AdStrategyLoader.getInstance().commonStrategyInfoNew.adServerUrl
        // TextUtils.isEmpty is true for both null and "", so passing this check is what makes the
        // url!! below unable to throw.
        if (TextUtils.isEmpty(url)) {
            throw ChannelException(
                ResponseErr.Show.AdServer.L2.CHANNEL_INIT_FAIL,
                "unknown url:$url",
                ResponseErr.Show.AdServer.L3.Init.GET_NULL_URL_FROM_STG
            )
        }
        // Read back by buildRequest; a missing value there silently becomes "" instead of failing.
        channelReqContext.putExt(ChannelReqExt.STRING.KEY_URL, url!!)
        // The placement id is looked up for the ADSERVER channel of this position's strategy data.
        val placementId =
            StrategyUtils.getPlacementIdByChannel(
                channelReqContext.posIdInfoData,
                Channel.ADSERVER.value
            )
        // Same null-or-empty rule as the URL; a missing placement id stops the request before any
        // network work.
        if (TextUtils.isEmpty(placementId)) {
            throw ChannelException(
                ResponseErr.Show.AdServer.L2.ERROR_REQUEST_PARAMS,
                "placement id is null:$placementId",
                ResponseErr.Show.AdServer.L3.Build.NULL_PLACEMENT_ID
            )
        }
        // Read by buildRequest, parseData, filterAd and getReportShowData; each wraps it in a
        // one-element placement list.
        channelReqContext.putExt(ChannelReqExt.STRING.KEY_PLACEMENT_ID, placementId!!)
    }

    override fun verifyChannel() {
        // Throws EU_DISABLE_ADS whenever TCStringUtil.isEuropeanAdTrackingDisabled() returns
        // false. Only when it returns true do the base class checks run.
        if (!TCStringUtil.isEuropeanAdTrackingDisabled()) {
            throw VerifyException(ResponseErr.Res.L2.Verify.EU_DISABLE_ADS)
        }

        super.verifyChannel()
    }

    /**
     * Turns the stored context values and request parameters into a MixAdRequest, then into an
     * HttpRequest. A missing placement id falls back to "", giving a list of one empty id.
     */
    override fun buildRequest(channelReqContext: ChannelReqContext): HttpRequest {
        //build MixAdRequest
        val placementId =
            channelReqContext.ext[ChannelReqExt.STRING.KEY_PLACEMENT_ID] as? String ?: ""
        // The builder result is force-unwrapped, so a null from build() surfaces as a
        // NullPointerException rather than a ChannelException.
        val mixAdRequest = MixAdRequest.Builder()
            .setPosId(channelReqContext.posIdInfoData.adPosId)
            .setPlacementIdList(listOf(placementId))
            .setLocation(
                channelReqContext.requestAdParams.lat,
                channelReqContext.requestAdParams.lon
            )
            .setDataMap(channelReqContext.requestAdParams.dataMap)
            .setChainId(channelReqContext.requestAdParams.chainId)
            .setStgId(channelReqContext.posIdInfoData.strategyId ?: "")
            .setPosSize(channelReqContext.requestAdParams.posSize)
            .setAdCallbackThreadOn(channelReqContext.requestAdParams.adCallbackThreadOn)
            .setAdRequestType(channelReqContext.requestAdParams.adRequestType)
            .setPage(channelReqContext.requestAdParams.reqPage)
            .setMediaReqId(channelReqContext.requestAdParams.mediaReqId)
            .setReqId(channelReqContext.requestAdParams.reqId)
            .setMediaTransparency(channelReqContext.requestAdParams.getMediaTransparencyString())
            .setPersonalized(channelReqContext.requestAdParams.isPersonalized)
            .build()!!

        // Later steps depend on this entry: parseData, filterAd and dataPersistence read it back
        // with a forced non-null cast.
        channelReqContext.putExt(ChannelReqExt.OBJECT.KEY_MIX_REQUEST, mixAdRequest)

        // An application context is required here; when ContextHelper has none, building fails
        // with a NullPointerException.
        val context = ContextHelper.getAppContext()!!
        val url = channelReqContext.ext[ChannelReqExt.STRING.KEY_URL] as? String ?: ""

        // Passes the position's useHttpDns flag along with the URL saved by initChannel.
        return MixChannelNetRequestHelper.buildRequest(
            context,
            url,
            channelReqContext.posIdInfoData.useHttpDns,
            mixAdRequest
        )
    }

    override fun requestAd(channelReqContext: ChannelReqContext, request: HttpRequest): HttpResponse {
        // IVT initialisation is triggered for this position on every request, just before the
        // request is sent.
        IVTSDKInitializer.initInMixAdAPIRequest(channelReqContext.posIdInfoData.adPosId);
        return MixChannelNetRequestHelper.doRequest(
            request,
            channelReqContext.posIdInfoData.adPosId,
            channelReqContext.requestAdParams
        )
    }

    override fun parseData(channelReqContext: ChannelReqContext, response: HttpResponse): MixAdData {
        // Fails with a NullPointerException when buildRequest did not store a MixAdRequest on this
        // context.
        val mixAdRequest = (channelReqContext.ext[ChannelReqExt.OBJECT.KEY_MIX_REQUEST] as? MixAdRequest)!!
        val placementId = channelReqContext.ext[ChannelReqExt.STRING.KEY_PLACEMENT_ID] as? String ?: ""
        // Parsing is scoped to the same single placement id that was requested.
        return MixChannelNetRequestHelper.parseData(mixAdRequest, response, listOf(placementId))
    }

    /**
     * Filters the parsed data for the single placement and stores the result under KEY_FILTER_ADS.
     * getReportShowData later reads it, falling back to an empty map when this step never ran.
     */
    override fun filterAd(channelReqContext: ChannelReqContext, ad: MixAdData) {
        val placementId = channelReqContext.ext[ChannelReqExt.STRING.KEY_PLACEMENT_ID] as? String ?: ""
        val placementIdToPosIdInfo = mapOf(placementId to channelReqContext.posIdInfoData)
        val placementIds = listOf(placementId)
        val mixAdRequest = (channelReqContext.ext[ChannelReqExt.OBJECT.KEY_MIX_REQUEST] as? MixAdRequest)!!
        // The request's bid switch is forwarded to the filter; dataPersistence reads the same flag
        // to decide whether to cache.
        val isBidSwitchOpen = mixAdRequest.bidSwitch
        val filterAds =
            MixChannelFilterHelper.filterAd(
                placementIdToPosIdInfo,
                placementIds,
                ad,
                bidSwitch = isBidSwitchOpen
            )
        channelReqContext.putExt(ChannelReqExt.MAP.KEY_FILTER_ADS, filterAds)
    }

    override fun fillInfoIntoAd(
        channelReqContext: ChannelReqContext,
        request: HttpRequest,
        ad: MixAdData
    ) {
        // Delegates entirely to MixChannelAdInfoHelper; the HttpRequest argument is not used here.
        MixChannelAdInfoHelper.fillInfoIntoAd(channelReqContext, ad)
    }

    /**
     * Chooses the output by the first placement key only; an empty posMap makes first() throw
     * NoSuchElementException. Icon placements convert every ad directly. Rank-list placements
     * return the whole data as one raw ad. All other placements return just the ad that finished
     * loading first.
     */
    override fun transformAd(channelReqContext: ChannelReqContext, ad: MixAdData): List<IMultipleAd> {
        val firstPlacementId = ad.posMap.keys.first()
        // Icon ads bypass the resource-loading result entirely: every ad of the first placement is
        // converted in list order.
        return if (MixAdUtils.isIconAdsPlacement(ad, firstPlacementId)) {
            ad.getPosData(firstPlacementId).ads.map {
                transformAd(it)
            }
        } else if (MixAdUtils.isRankListPlacement(ad, firstPlacementId)) {
            // Rank lists are not split into single ads; the whole MixAdData is wrapped together
            // with the placement id.
            listOf(MixRawDataAd(ad, firstPlacementId))
        } else {
            //loadRes返回的ad
            val firstFinishLoadResourceAd =
                channelReqContext.ext[ChannelReqExt.OBJECT.KEY_FIRST_FINISH_LOAD_RESOURCE_AD] as? AdData
                    ?: throw ChannelException(
                        ResponseErr.Show.AdServer.L2.ERROR_LOAD_RESOURCE,
                        ResponseErr.Show.AdServer.L3.Resource.ERROR_NON_OF_FINISH_LOAD_RES_AD
                    )
            //送去展示
            val fisrtShowAd = listOf<IMultipleAd>(transformAd(firstFinishLoadResourceAd))
            //其它的AdData处理
            val remainingDeferreds =
                channelReqContext.ext[ChannelReqExt.LIST.KEY_REMAINING_DEFERREDS_WHEN_LOADING_RES] as? List<*>
                    ?: emptyList<Any>()
            // With no remaining tasks, only the first loaded ad is returned and nothing else
            // reaches the pool from this call.
            if (remainingDeferreds.isNotEmpty()) {
                // Must match the branch loadAdResource took, because the stored items are Futures
                // in one mode and Deferreds in the other.
                if (afterApiN) {
                    // Runs on the business thread pool so the blocking get() calls never delay the
                    // return below.
                    ThreadPoolTool.executeBizTask {
                        // Tasks are drained in list order, not completion order. A slow task at
                        // index 0 therefore holds back pooling of later tasks that have already
                        // finished.
                        remainingDeferreds.forEach {
                            // Each task has its own try block, so a cancelled task, a failed cast
                            // or a transform error is logged and the remaining tasks are still
                            // handled.
                            try {
                                @Suppress("UNCHECKED_CAST")
                                dealWithResultAdData(
                                    channelReqContext,
                                    (it as Future<*>).get() as Result<AdData>
                                )
                            } catch (e: Exception) {
                                OverseasAdLoaderLogger.w(
                                    tag,
                                    "await remainingDeferred.err:${e.message}",
                                    e,
                                    channelReqContext.posIdInfoData.adPosId
                                )
                            }
                        }
                    }
                } else {
                    // Coroutine variant of the same drain: it awaits each remaining Deferred in
                    // list order inside a task tracked by the request context.
                    channelReqContext.launchTrackedTask("transformAdWithRemainingDeferreds") {
                        remainingDeferreds.forEach {
                            try {
                                @Suppress("UNCHECKED_CAST")
                                dealWithResultAdData(
                                    channelReqContext,
                                    (it as Deferred<*>).await() as Result<AdData>
                                )
                            } catch (e: Exception) {
                                OverseasAdLoaderLogger.w(
                                    tag,
                                    "await remainingDeferred.err:${e.message}",
                                    e,
                                    channelReqContext.posIdInfoData.adPosId
                                )
                            }
                        }
                    }
                }
            }
            // Returns at once with a single ad while the other ads may still be loading; they
            // reach the pool later through dealWithResultAdData.
            return fisrtShowAd
        }
    }

    /**
     * Handles one finished background load. A null result is ignored. A success is converted and
     * added to the memory pool with the default network obtain type. A failure is only logged.
     */
    private fun dealWithResultAdData(
        channelReqContext: ChannelReqContext,
        result: Result<AdData>?
    ) {
        val posId = channelReqContext.posId
        result?.let {
            val errorOrNull = it.exceptionOrNull()
            if (errorOrNull == null) {
                val resourcedAd = it.getOrThrow()
                if (AdLogUtils.isAdLogOpen())
                    OverseasAdLoaderLogger.d(
                        tag,
                        "remainingDeferreds.success.in transformAd:${resourcedAd.getId()}",
                        posId
                    )
                // transformAd throws ChannelException for an unknown ad type. That exception
                // propagates to the caller's per-item try block, so the ad is logged and skipped.
                addToPool(channelReqContext.posIdInfoData, transformAd(resourcedAd))
            } else {
                if (AdLogUtils.isAdLogOpen())
                    OverseasAdLoaderLogger.w(
                        tag,
                        "remainingDeferreds.failure.in transformAd:",
                        errorOrNull,
                        posId
                    )
                // Logged even when ad logging is off, unlike the debug-gated warning just above.
                OverseasAdLoaderLogger.w(
                    tag, "remainingDeferred.failed:${errorOrNull.message}",
                    errorOrNull, channelReqContext.posIdInfoData.adPosId
                )
            }
        }
    }

    /**
     * Ads from every placement are flattened into one list and loaded concurrently. Only the first
     * success is needed to continue the pipeline.
     */
    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: MixAdData) {
        //所有广告
        val adsToLoad = ArrayList<AdData>()
        ad.posMap.entries.forEach {
            adsToLoad.addAll(it.value.ads)
        }

        var firstFinishLoadResourceAd: AdData? = null
        var remainingDeferreds: List<Any>
        val allExceptions = mutableListOf<MixChannelResourceHelper.ResourceException>()
        // Any exception thrown while waiting, in either mode, is reported as ERROR_JOB_CANCEL,
        // with only its message logged.
        try {
            if (afterApiN) {
                val result =
                    loadAdResourceAfterApiN(adsToLoad, channelReqContext, allExceptions)
                firstFinishLoadResourceAd = result.first
                remainingDeferreds = result.second
            } else {
                val result =
                    loadAdResourceBeforeApiN(adsToLoad, channelReqContext, allExceptions)
                firstFinishLoadResourceAd = result.first
                remainingDeferreds = result.second
            }
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(
                tag,
                "loadAdResource.cancelled:${e.message}",
                channelReqContext.posIdInfoData.adPosId
            )
            throw ChannelException(
                ResponseErr.Show.AdServer.L2.ERROR_LOAD_RESOURCE,
                ResponseErr.Show.AdServer.L3.Resource.ERROR_JOB_CANCEL
            )
        }

        // No success at all selects the L3 code from the first recorded resource exception. For
        // example, if the first failure was a ResourceSizeException, the code is
        // ERROR_AD_WRONG_IMAGE_SIZE. An empty ad list, or failures of other types, give the
        // generic download-fail code.
        firstFinishLoadResourceAd
            ?: throw ChannelException(
                ResponseErr.Show.AdServer.L2.ERROR_LOAD_RESOURCE,
                when (allExceptions.firstOrNull()) {
                    is MixChannelResourceHelper.ResourceSizeException -> ResponseErr.Show.AdServer.L3.Resource.ERROR_AD_WRONG_IMAGE_SIZE
                    is MixChannelResourceHelper.H5OfflineResUnzipException -> ResponseErr.Show.AdServer.L3.Resource.ERROR_H5_OFFLINE_RES_UNZIP
                    is MixChannelResourceHelper.H5OfflineResDownloadException -> ResponseErr.Show.AdServer.L3.Resource.ERROR_H5_OFFLINE_RES_DOWNLOAD_FAIL
                    else -> ResponseErr.Show.AdServer.L3.Resource.ERROR_AD_RESOURCE_DOWNLOAD_FAIL
                }
            )
        //需要在后续展示使用
        channelReqContext.putExt(ChannelReqExt.OBJECT.KEY_FIRST_FINISH_LOAD_RESOURCE_AD, firstFinishLoadResourceAd)
        //后续使用
        channelReqContext.putExt(ChannelReqExt.LIST.KEY_REMAINING_DEFERREDS_WHEN_LOADING_RES, remainingDeferreds)
    }

    /**
     * 加载单个广告的资源, 失败时返回对应的资源异常
     */
    private fun doLoadAdResource(adItem: AdData, taskName: String, posId: String): Result<AdData> {
        // Every exception is turned into Result.failure, so a single ad's load never throws into
        // the waiting loops.
        return try {
            OverseasAdLoaderLogger.d(tag, "do task:$taskName")
            // Ads for which isNotFullScreenOrBannerAd is true succeed immediately without
            // downloading anything.
            if (MixAdUtils.isNotFullScreenOrBannerAd(adItem)) {
                val result = Result.success(adItem)
                OverseasAdLoaderLogger.d(
                    tag,
                    "do task success skip resource:$taskName",
                    posId
                )
                result
            } else {
                // Without an application context, loading is reported as a download failure rather
                // than attempted.
                val context = ContextHelper.getAppContext()
                if (context != null) {
                    // Synchronous load: it blocks the worker thread until the resources are
                    // checked or downloaded.
                    if (MixChannelResourceHelper.checkAndLoadResourceSync(context, adItem)) {
                        OverseasAdLoaderLogger.d(
                            tag,
                            "do task success load resource:$taskName",
                            posId
                        )
                        Result.success(adItem)
                    } else {
                        OverseasAdLoaderLogger.d(tag, "do task failure:$taskName", posId)
                        Result.failure(MixChannelResourceHelper.ResourceDownloadException())
                    }
                } else {
                    val error = MixChannelResourceHelper.ResourceDownloadException()
                    OverseasAdLoaderLogger.w(
                        tag,
                        "do task failure by have not appContext:$taskName",
                        posId
                    )
                    Result.failure(error)
                }
            }
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(tag, "do task err:$taskName", e, posId)
            // ResourceException subtypes are kept as they are so loadAdResource can map them to
            // specific L3 codes. Any other exception is wrapped as a download failure that keeps
            // its message and cause.
            Result.failure(
                e as? MixChannelResourceHelper.ResourceException
                    ?: MixChannelResourceHelper.ResourceDownloadException(e.message ?: "", e)
            )
        }
    }

    /**
     * Thread-pool waiting mode. It returns the first successfully loaded ad, or null, together
     * with the futures not yet consumed. Failures seen along the way are appended to
     * allExceptions.
     */
    private fun loadAdResourceAfterApiN(
        adsToLoad: List<AdData>,
        channelReqContext: ChannelReqContext,
        allExceptions: MutableList<MixChannelResourceHelper.ResourceException>
    ): Pair<AdData?, List<Future<Result<AdData>>>> {

        //获取posId
        val posId = channelReqContext.requestAdParams.posId
        //执行加载资源
        val remainingFutures = mutableListOf<Future<Result<AdData>>>()
        // One tracked pool task is started per ad, all before any waiting begins.
        adsToLoad.forEach { adToLoad ->
            val taskName = "loadAdResource.asyncTrackedTaskInThreadPool:${adToLoad.getId()}"
            remainingFutures.add(channelReqContext.asyncTrackedTaskInThreadPool(taskName) {
                doLoadAdResource(adToLoad, taskName, posId!!)
            })
        }
        //等待直到第一个成功完成的Future
        var firstFinishLoadResourceAd: AdData? = null
        // Repeats until one ad succeeds or every future has been consumed; each round consumes
        // exactly one finished future.
        while (remainingFutures.isNotEmpty() && firstFinishLoadResourceAd == null) {
            OverseasAdLoaderLogger.d(tag, "loop in while..", posId)
            // Each round wraps every remaining future in a new supplyAsync on the context executor
            // that blocks on get() and reports its index. The indices stay valid because the list
            // changes only after anyOf returns.
            remainingFutures.mapIndexed { index, future ->
                CompletableFuture.supplyAsync({
                    try {
                        // A future whose get() throws reports null. It is removed without being
                        // added to allExceptions.
                        index to future.get()
                    } catch (e: Exception) {
                        index to null
                    }
                }, channelReqContext.getExecutor())
            }.let {
                // anyOf completes with the first wrapper to finish. If waiting throws, null skips
                // the removal step and the loop starts a new round.
                try {
                    //AnyOf: Completes as soon as any of the given CompletableFutures completes.
                    @Suppress("UNCHECKED_CAST")
                    CompletableFuture.anyOf(*it.toTypedArray()).get() as? Pair<Int, Result<AdData>?>
                } catch (e: Exception) {
                    null
                }
            }?.let {
                // Example: with remaining [A, B, C] and B finishing first with a failure, index is
                // 1. The failure is recorded and B is removed, leaving [A, C], which the next
                // round re-wraps at indices 0 and 1.
                val index = it.first
                val result = it.second
                if (result != null) {
                    val error = result.exceptionOrNull()
                    if (error == null) {
                        val resourcedAd = result.getOrThrow()
                        firstFinishLoadResourceAd = resourcedAd
                        if (AdLogUtils.isAdLogOpen()) OverseasAdLoaderLogger.d(
                            tag,
                            "remainingFutures.success.in while:${resourcedAd.getId()}",
                            posId
                        )
                    } else {
                        if (AdLogUtils.isAdLogOpen()) OverseasAdLoaderLogger.w(
                            tag,
                            "remainingFutures.failure.in while:",
                            error,
                            posId
                        )
                        if (error is MixChannelResourceHelper.ResourceException) {
                            allExceptions.add(error)
                        }
                    }
                }
                // Bounds check before removing by the reported index.
                if (index in 0 until remainingFutures.size) {
                    remainingFutures.removeAt(index)
                }
            }
        }
        OverseasAdLoaderLogger.d(tag, "finish waiting for futures", posId)
        // The winning future has already been removed, so only unconsumed futures are handed on.
        // Some of them may already be complete.
        return firstFinishLoadResourceAd to remainingFutures
    }

    /**
     * Coroutine waiting mode with the same contract as the thread-pool mode: first success plus
     * unconsumed Deferreds, with failures appended to allExceptions.
     */
    private fun loadAdResourceBeforeApiN(
        adsToLoad: List<AdData>,
        channelReqContext: ChannelReqContext,
        allExceptions: MutableList<MixChannelResourceHelper.ResourceException>
    ): Pair<AdData?, List<Deferred<Result<AdData>>>> {
        val posId = channelReqContext.requestAdParams.posId
        val remainingDeferreds = mutableListOf<Deferred<Result<AdData>>>()
        adsToLoad.forEach {
            val ad = it
            val taskName = "loadAdResource.asyncTrackedTask:${it.getId()}"
            // One tracked async task is started per ad before the loop begins.
            remainingDeferreds.add(channelReqContext.asyncTrackedTask(taskName) {
                doLoadAdResource(ad, taskName, posId)
            })
        }
        //等待直到第一个成功完成的Deferred
        var firstFinishLoadResourceAd: AdData? = null
        // Blocks the calling thread until an ad succeeds or every Deferred has been consumed.
        runBlocking {
            while (remainingDeferreds.isNotEmpty() && firstFinishLoadResourceAd == null) {
                OverseasAdLoaderLogger.d(tag, "loop in while..", posId)
                // select resumes with whichever remaining Deferred completes first, paired with
                // its result. A cancelled Deferred makes onAwait throw, which loadAdResource
                // reports as ERROR_JOB_CANCEL.
                val result = select<Pair<Deferred<Result<AdData>>, Result<AdData>>> {
                    remainingDeferreds.forEach { deferred ->
                        deferred.onAwait { result -> deferred to result }
                    }
                }
                // The Deferred itself is kept so that exactly this one can be removed from the
                // list below.
                val deferred = result.first

                val error = result.second.exceptionOrNull()
                // A success ends the loop; a failure only records a ResourceException and waits
                // for the next one.
                if (error == null) {
                    //should not be null at this point
                    val resourcedAd = result.second.getOrThrow()
                    resourcedAd.also {
                        if (AdLogUtils.isAdLogOpen()) OverseasAdLoaderLogger.d(
                            tag,
                            "remainingDeferreds.success.in while:${resourcedAd.getId()}",
                            posId
                        )
                        firstFinishLoadResourceAd = it
                    }
                } else {
                    if (AdLogUtils.isAdLogOpen()) OverseasAdLoaderLogger.w(
                        tag,
                        "remainingDeferreds.failure.in while:",
                        error,
                        posId
                    )
                    if (error is MixChannelResourceHelper.ResourceException) {
                        allExceptions.add(error)
                    }
                }
                // Removing consumed Deferreds, the winner included, keeps select from returning
                // the same one twice. It also keeps the winner out of the returned remainder.
                remainingDeferreds.remove(deferred)
            }
            OverseasAdLoaderLogger.d(tag, "finish in runBlocking", posId)
        }
        return firstFinishLoadResourceAd to remainingDeferreds
    }

    /**
     * Combines the placement id saved by initChannel with the filter result saved by filterAd.
     * Either value falls back to empty when missing.
     */
    override fun getReportShowData(channelReqContext: ChannelReqContext, ad: MixAdData?): Pair<IMultipleAd?, String> {
        val placementId = channelReqContext.ext[ChannelReqExt.STRING.KEY_PLACEMENT_ID] as? String ?: ""
        val filterAdsRemained =
            channelReqContext.ext[ChannelReqExt.MAP.KEY_FILTER_ADS] as? Map<String, Any> ?: emptyMap()
        return MixChannelAdInfoHelper.getShowReportData(placementId, ad, filterAdsRemained)
    }

    /**
     * Caches the response only when the request's bid switch is off; with it on, nothing is
     * written.
     */
    override fun dataPersistence(
        channelReqContext: ChannelReqContext,
        response: HttpResponse,
        ad: MixAdData
    ) {
        val mixAdRequest = (channelReqContext.ext[ChannelReqExt.OBJECT.KEY_MIX_REQUEST] as? MixAdRequest)!!
        if (!mixAdRequest.bidSwitch) {
            // The cache version is updated before the new data is saved.
            MixAdUtils.updateMixAdCacheVersion(ContextHelper.getAppContext())
            // Uses the same first-placement rule as transformAd; an empty posMap throws here too.
            val firstMixPlacementId = ad.posMap.keys.first()
            val posId = channelReqContext.posIdInfoData.adPosId
            // Rank-list data is saved whole through saveMixData, and all other data through
            // saveAdData. Error info for the position is cleared afterwards in both cases.
            if (MixAdUtils.isRankListPlacement(ad, firstMixPlacementId)) {
                MixAdDiskCacheManager.saveMixData(ad, posId)
            } else {
                MixAdDiskCacheManager.saveAdData(ad, posId)
            }
            MixAdDiskCacheManager.clearErrorInfo(posId)
        }
    }

    /**
     * Maps one AdData to its ad wrapper using ordered checks, where the first match wins. An
     * interstitial that is also a VAST video becomes MixVastInterstitialAd before the
     * image-interstitial check is reached. Otherwise it continues to isImageInterstitialAd.
     */
    fun transformAd(adData: AdData): IMultipleAd {
        val posId = adData.getPosId()
        if (OvAdStyleUtil.isIconAdsAd(adData)) {
            return MixIconAd(adData)
        } else if (OvAdStyleUtil.isAppOpenAd(adData)) {
            return MixAppOpenAd(adData)
        } else if (OvAdStyleUtil.isInterstitialAd(adData) && MixAdUtils.isVastVideoAd(adData)) {
            return MixVastInterstitialAd(adData)
        } else if (OvAdStyleUtil.isRewardAd(adData) && MixAdUtils.isVastVideoAd(adData)) {
            return MixVastRewardAd(adData)
        } else if (OvAdStyleUtil.isImageInterstitialAd(adData)) {
            return MixInterstitialAd(adData)
        }
            else if (OvAdStyleUtil.isNativeAd(adData)) {
            return MixNativeAdImpl(adData)
        } else if (OvAdStyleUtil.isRankingsAd(adData)) {
            return MixRankingsAd(adData)
        } else if (OvAdStyleUtil.isBannerAd(adData)) {
            // Banner and floater wrappers need the application context and throw
            // NullPointerException without it.
            return MixBannerAdImpl(ContextHelper.getAppContext()!!, adData)
        } else if (OvAdStyleUtil.isFloaterAd(adData)) {
            return MixFloaterAd(ContextHelper.getAppContext()!!, adData)
        } else {
            // Type and style are resolved only to build the error message for an ad that matched
            // no wrapper.
            val type: ChannelPlacement.PosType? = ChannelPlacement.PosType.fromValue(adData.getPosType())
            val style: ChannelPlacement.PosStyle? = ChannelPlacement.PosStyle.fromValue(adData.getPosStyle())
            val errMsg = "transform to multiple ad fail ,real ad type is $type $style"
            OverseasAdLoaderLogger.w(tag, "transformAd:$errMsg", posId)
            throw ChannelException(
                ResponseErr.Show.AdServer.L2.ERROR_TRANSFORM,
                errMsg,
                ResponseErr.Show.AdServer.L3.Transform.ERROR_TRANSFORM_TO_MULTIPLE
            )
        }
    }

    /**
     * All keys are used with the single channelReqContext.ext map. The nested groups only label
     * the value type, so key strings must stay distinct across groups.
     */
    object ChannelReqExt {

        object OBJECT {
            /**
             * Written by buildRequest; read with a forced cast by parseData, filterAd and
             * dataPersistence.
             */
            const val KEY_MIX_REQUEST = "key_mix_ad_request"

            /**
             * 加载资源后第一个能用的广告
             */
            const val KEY_FIRST_FINISH_LOAD_RESOURCE_AD = "key_load_resource_ad"
        }

        /**
         * The list stored under this key holds Futures or Deferreds depending on afterApiN.
         */
        object LIST {
            /**
             * 加载资源后剩下的要用于展示的广告
             */
            const val KEY_REMAINING_DEFERREDS_WHEN_LOADING_RES =
                "key_remaining_deferreds_when_loading_res"
        }

        /**
         * 一些不同类型的广告, 在后续上报播放曝光事件或者点击事件上报时需要
         */
        object MAP {
            /**
             * Written by filterAd and read by getReportShowData.
             */
            const val KEY_FILTER_ADS = "key_filter_ads"
        }

        object STRING {
            /**
             * Written by initChannel; "" is used wherever it is read back but missing.
             */
            const val KEY_PLACEMENT_ID = "key_placement_id"
            /**
             * Written by initChannel and read only by buildRequest.
             */
            const val KEY_URL = "key_url"
        }
    }
}
