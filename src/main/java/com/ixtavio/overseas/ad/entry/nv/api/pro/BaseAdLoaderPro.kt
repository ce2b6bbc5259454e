/*
 * Runs one ad position's request flow. A request context is built from the caller's params, the
 * SDK state and the position's strategy are checked, and then channel ads are either fetched
 * online into the shared memory pool or read from the disk cache. Ads are then taken back out of
 * the pool, converted by the subclass's transformAd and handed to the listener. loadAd does its
 * work on a net task, and a TimeoutChecker lets only the first of success, error or timeout reach
 * the listener. Preloads for one posId share a flag in the companion's preloadingMark, and every
 * path reports request and result stats.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import android.content.Context
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ThreadExt
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IBaseAdListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro.LoaderRecord
import com.ixtavio.overseas.ad.api.pro.TraceUtil
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.InnerException
import com.ixtavio.overseas.ad.api.pro.exception.PoolException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.exception.UserCancelException
import com.ixtavio.overseas.ad.api.pro.exception.VerifyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.ExpFrom
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Res
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelDiskCacheHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosType
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData.MediaPreRequest
import com.ixtavio.overseas.ad.strategy.utils.SellModeWithCloudConfigUtil
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Generic over the listener type and the converted ad type AD, which subclasses build from pooled
 * IMultipleAd lists. context and posId may be null; a null or empty posId is logged when a request
 * context is built and rejected later by verifyRequest.
 */
abstract class BaseAdLoaderPro<LISTENER : IBaseAdListener, AD>(
    val context: Context?,
    val posId: String?,
    listener: LISTENER?
) {

    /**
     * Cleared by destroy(). notifyError reads it with a null-safe call when its runnable runs, so
     * errors after destroy are dropped; the success path instead throws through
     * verifyHasCallbackAListener.
     */
    var listener: LISTENER? = listener

    /**
     * Volatile so a destroy() on one thread is seen by loadAd's net task and by TimeoutChecker. It
     * is checked before the strategy lookup, before the pool is read after channels finish, and
     * before success delivery.
     */
    @Volatile
    var adLoaderIsDestroyed = false

    init {
        // Stores the application context of the first non-null context only when none is set yet;
        // getAndCheckStrategy later passes this global context to the frequency check.
        context?.let {
            if (ContextHelper.getAppContext() == null) {
                ContextHelper.setAppContext(it.applicationContext)
            }
        }
    }

    open fun getTag(): String = "BaseAdLoaderPro"
    /**
     * The getter calls getTag() on every access, so a subclass override applies even to logs
     * written from the base class. The JvmName keeps the generated getter from clashing with the
     * getTag() function on the JVM.
     */
    private val tag @JvmName("tagOf") get() = getTag()

    private val preloading = AtomicBoolean(false)

    /**
     * The flags live in the companion map, so every loader built for one posId shares one preload
     * guard, and preLoadAdSync expects the entry to exist when it looks it up.
     */
    init {
        // Creating another loader for the same posId keeps the existing flag for that posId.
        posId?.let { preloadingMark.putIfAbsent(it, AtomicBoolean(false)) }
    }

    /**
     * Puts ads back through the same rankAndUpdatePool call that channel tasks use for fresh ads;
     * TimeoutChecker uses it when a success could not be delivered.
     */
    private fun addAdIntoPool(
        posIdInfoData: PosIdInfoData,
        multipleAd: List<IMultipleAd>
    ) {
        MemoryAdPoolDelegate.rankAndUpdatePool(posIdInfoData, multipleAd)
    }

    /**
     * Thin suspend wrapper, run from loadAd inside reqContext.launchTrackedTask after a failed
     * load.
     */
    private suspend fun adRecorderFailure(
        reqContext: ReqContext,
        t: Throwable,
        timeStat: Map<String, Long>
    ) {
        AdRecorder.recordMainChainAdLoadFailure(reqContext, t, timeStat)
    }

    /**
     * Thin suspend wrapper that loadAd launches as a tracked task before any other work starts.
     */
    private suspend fun adRecorderStart(requestAdParams: ReqNativeAdParams) {
        AdRecorder.startAdLoad(requestAdParams)
    }

    /**
     * Records a main-chain load success; a null ad list is recorded as empty.
     */
    private suspend fun adRecorderSuccess(
        reqContext: ReqContext,
        tmpMultipleAd: List<IMultipleAd>?,
        timeStat: Map<String, Long>
    ) {
        AdRecorder.recordMainChainAdLoadSuccess(reqContext, tmpMultipleAd.orEmpty(), timeStat)
    }

    /**
     * 填充相关的信息至AdData，且准备返回给开发者
     */
    private fun fillInfoIntoAd(
        reqAdParams: ReqNativeAdParams,
        multipleAdList: List<IMultipleAd>
    ) {
        // Mutates the ads in place, so the objects handed out carry the request's ids. A null
        // mediaReqId or reqId becomes an empty string; the request type and transparency string
        // are copied as they are.
        multipleAdList.forEach { multiAd ->
            multiAd.mediaReqId = reqAdParams.mediaReqId ?: ""
            multiAd.reqId = reqAdParams.reqId ?: ""
            multiAd.adRequestType = reqAdParams.adRequestType
            multiAd.mediaTransparency = reqAdParams.mediaTransparencyString
        }
    }

    private fun filterChannelPosInfos(
        posIdInfoData: PosIdInfoData,
        posTypes: List<PosType>
    ): List<ChannelPosInfoData> {
        // Keeps channel entries whose posType equals the value of any type the subclass returns.
        // With two returned types, an entry survives if it matches either one; an empty type list
        // yields an empty result.
        val posValues = posTypes.map { it.value }
        return posIdInfoData.channelPosInfoDataList.filter { posValues.contains(it.posType) }
    }

    /**
     * Builds the listener-facing error. For online failures with recorded channel errors, the code
     * becomes the first recorded channel exception's code, and the message lists every failed
     * channel. The strategy is attached when it can be found, and lookup failures are only logged,
     * so an ErrorResult is always returned.
     */
    private fun genErrorResult(
        reqContext: ReqContext?,
        reqAdParams: ReqNativeAdParams,
        resultInfo: ResultInfo,
        posIdInfoData: PosIdInfoData?
    ): ErrorResult {
        var finalCode = resultInfo.code
        var finalMsg = resultInfo.message

        // A success result passes through with its own code and message.
        if (finalCode != Res.L1.SUCCESS.value) {
            // For cache-only and memory-sync requests, for a missing context, and when no channel
            // error was recorded, resultInfo's code and message are used unchanged.
            if (reqAdParams.adRequestType == AdRequestType.REQUEST_ONLY_USE_CACHE
                || reqAdParams.adRequestType == AdRequestType.GET_AD_FROM_MEMORY_SYNC
                || reqContext == null || reqContext.channelLoadErrRecord.isEmpty()
            ) {
                //用默认的
            } else {
                val channelErrMsg = StringBuilder()
                var count = 0
                // Example: two failed channels give finalCode from the first entry in the map's
                // iteration order, and a message of that entry's msg, then " ,\nchannel err info :
                // \n", then one brace block per channel.
                reqContext.channelLoadErrRecord.forEach { entry ->
                    val channel = Channel.fromValue(entry.key)
                    val exception = entry.value
                    if (count == 0) {
                        finalCode = exception.code
                        channelErrMsg.append("${exception.msg} ,\nchannel err info : \n")
                    }
                    count++
                    channelErrMsg.append(
                        """
                           {
                                 channel:$channel,
                                 channel err code:${exception.code} rawCode:${exception.rawCode},
                                 channel err msg:${exception.msg} rawMsg:${exception.rawMsg}
                           }
                    """.trimIndent()
                    )
                }
                finalMsg = channelErrMsg.toString()
            }
        }

        val result = ErrorResult(finalCode, finalMsg).apply {
            setPosId(reqAdParams.posId)
            setReqId(reqAdParams.reqId)
            setAdRequestType(reqAdParams.adRequestType)
            setMediaReqId(reqAdParams.mediaReqId)
        }
        // 未传入策略时，尝试按posId重新获取
        var strategy = posIdInfoData
        if (strategy == null) {
            try {
                // A null posId makes the !! throw; the catch logs it and the strategy stays null.
                strategy = AdStrategyLoader.getInstance().getPosIdInfoDataNew(result.getPosId()!!)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, e, result.getPosId())
            }
        }
        // Guarded so a failure to attach the strategy still lets the error result be returned.
        try {
            result.setStrategyInfo(strategy)
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(tag, e, result.getPosId())
        }
        return result
    }

    /**
     * Example: a 3000 ms timeout that fires after 3012 ms gives the message
     * "timeout:3000,duration:3012". It is used both by the timer coroutine and by notifySuccess
     * when the checker has already fired.
     */
    private fun genMediaRequestTimeoutException(reqTimeout: Long, dur: Long): PoolException {
        return PoolException(Res.L2.Pool.GET_CACHE_POOL_TIMEOUT, "timeout:$reqTimeout,duration:$dur")
    }

    /**
     * A missing posId is only logged here, with a stack trace; the request continues and
     * verifyRequest rejects it when it runs.
     */
    private fun genReqContext(reqNativeAdParams: ReqNativeAdParams?, adRequestType: AdRequestType): ReqContext {
        if (posId.isNullOrEmpty()) {
            AdLogUtils.w(tag, "loadAd. posId is null, adRequestType:$adRequestType , stackTrace:${ThreadExt.getMethodStacktrace()}")
        }
        return ReqContext(rebuildReqNativeParams(reqNativeAdParams, adRequestType))
    }

    /**
     * Maps each listed exception type to its L1 category and keeps the exception's own err. Any
     * other throwable becomes INNER_ERROR with L2 OTHER and its message, or its toString when the
     * message is null.
     */
    private fun genResultInfo(t: Throwable): ResultInfo {
        return when (t) {
            is VerifyException -> {
                ResultInfo(Res.L1.VERIFY_ERROR, t.err)
            }

            is StrategyException -> {
                ResultInfo(Res.L1.STRATEGY_ERROR, t.err)
            }

            is ChannelException -> {
                ResultInfo(Res.L1.CHANNEL_ERROR, t.err)
            }

            is PoolException -> {
                ResultInfo(Res.L1.POOL_ERROR, t.err).apply {
                    // Only for the DISK_CACHE_DATA_ENABLE code is the exception's cache info
                    // carried into the result.
                    if (t.code == Res.L2.Pool.DISK_CACHE_DATA_ENABLE.value) {
                        adCacheEnableInfo = t.adCacheInfos
                    }
                }
            }

            is InnerException -> {
                ResultInfo(Res.L1.INNER_ERROR, t.err)
            }

            else -> {
                ResultInfo(Res.L1.INNER_ERROR, t.message ?: t.toString(), Res.L2.Inner.OTHER)
            }
        }
    }

    /**
     * The LinkedHashMap keeps report keys in insertion order, and a stage missing from timeStat
     * reports 0. Example: getAdFromMemorySync passes an empty map, so only costTime is non-zero.
     * TRANSFORM, FILL_AD_INFO and NOTIFY_SUCCESS are not copied.
     */
    private fun genTimeStatMap(dur: Long, timeStat: Map<String, Long>): Map<String, Long> {
        val timeStatMap = LinkedHashMap<String, Long>()
        timeStatMap["costTime"] = dur
        timeStatMap["startCostTime"] = timeStat[TimeStat.START] ?: 0
        timeStatMap["stgCostTime"] = timeStat[TimeStat.STRATEGY] ?: 0
        timeStatMap["channelsCostTime"] = timeStat[TimeStat.CHANNELS] ?: 0
        timeStatMap["reqCostTime"] = timeStat[TimeStat.LOAD] ?: 0
        timeStatMap["poolCostTime"] = timeStat[TimeStat.POOL] ?: 0
        return timeStatMap
    }

    /**
     * Synchronous read from the memory pool on the caller's thread, with no disk fallback, no
     * online load and no listener callback. On success the pair holds the ad and an ErrorResult
     * carrying the SUCCESS code; on failure it holds null and the error. Stats and a possible
     * preload run afterwards on a biz task.
     */
    fun getAdFromMemorySync(dontUseThisParams: ReqNativeAdParams? = null): Pair<AD?, ErrorResult> {
        val reqContext = genReqContext(dontUseThisParams, AdRequestType.GET_AD_FROM_MEMORY_SYNC)
        val requestParams = reqContext.requestAdParams

        var resultInfo: ResultInfo? = null
        var strategyData: PosIdInfoData? = null
        var multipleAdList: List<IMultipleAd>? = null
        var rankInfo = ""

        val startTime = reqContext.startTime
        var ad: AD? = null
        try {
            verifyRequest(requestParams)

            strategyData = getAndCheckStrategy(reqContext)

            //get from memory pool
            val cacheAdFromPool = MemoryAdPoolDelegate.getCacheAdFromPool(
                strategyData,
                requestParams.adCnt, requestParams.minAdCnt
            )
            multipleAdList = cacheAdFromPool.first
            rankInfo = cacheAdFromPool.second

            fillInfoIntoAd(requestParams, multipleAdList)
            resultInfo = ResultInfo(Res.L1.SUCCESS)
            ad = transformAd(reqContext, multipleAdList)
            // A null reqContext skips channel-error merging; the result mainly carries the
            // strategy and ids.
            return Pair(ad, genErrorResult(null, requestParams, resultInfo, strategyData))
        } catch (ex: Exception) {
            OverseasAdLoaderLogger.w(tag, "getAdFromMemorySync: ${ex.message}", ex, posId)
            //增加PoolException统一处理
            val e = if (ex is BaseException) ex else PoolException(Res.L2.Pool.GET_CACHE_POOL_EXCEPTION, ex.message ?: "")
            // Keeps the rank info that the pool attached to its exception when the pool returned
            // none.
            if (TextUtils.isEmpty(rankInfo)) {
                rankInfo = (ex as? PoolException)?.rankInfo ?: ""
            }
            resultInfo = genResultInfo(e)
            return Pair(null, genErrorResult(null, requestParams, resultInfo, strategyData))
        } finally {
            // The duration is taken before the stats task is queued, so pool queue delay is not
            // counted.
            val costTime = System.currentTimeMillis() - startTime
            ThreadPoolTool.executeBizTask {
                statReq(requestParams, resultInfo!!)
                statRes(
                    requestParams,
                    strategyData,
                    emptyMap(),
                    emptyMap(),
                    multipleAdList,
                    rankInfo,
                    resultInfo!!,
                    CloudJsonConfigUtil.getAdPoolReserveTime(TIME_AD_POOL_RESERVE),
                    costTime
                )
                // The preload check only runs when a strategy was found, because
                // preloadAdWhenAdLoad reads it from the context.
                strategyData?.let { preloadAdWhenAdLoad(reqContext) }
            }
        }
    }


    /**
     * Reads the memory pool. On a PoolException, only an empty pool with loadCache set falls back
     * to the disk cache; other pool errors are rethrown. Whether it succeeds or fails, the finally
     * step triggers preloadAdWhenAdLoad and ends the trace.
     */
    private fun getAdFromPool(
        reqContext: ReqContext,
        loadCache: Boolean = true
    ): Pair<List<IMultipleAd>, String> {
        OverseasAdLoaderLogger.d(tag, "getAdFromPool:${reqContext.posIdInfoData.adPosId},$loadCache", posId)
        TraceUtil.traceStart(Trace.GET_AD_FROM_POOL)
        try {
            try {
                return MemoryAdPoolDelegate.getCacheAdFromPool(
                    reqContext.posIdInfoData,
                    reqContext.requestAdParams.adCnt,
                    reqContext.requestAdParams.minAdCnt
                )
            } catch (e: PoolException) {
                OverseasAdLoaderLogger.w(tag, "getAdFromPool.err:${reqContext.requestAdParams.posId},${e.message}")
                // Example: GET_CACHE_POOL_EMPTY with loadCache true tries the disk cache; any
                // other code, or loadCache false, makes handlePoolException rethrow the exception.
                val shouldLoadCache = e.code == Res.L2.Pool.GET_CACHE_POOL_EMPTY.value && loadCache
                return handlePoolException(e, reqContext, shouldLoadCache)
            }
        } finally {
            preloadAdWhenAdLoad(reqContext)
            TraceUtil.traceEnd(Trace.GET_AD_FROM_POOL)
        }
    }

    /**
     * The strategy is the one the ReqContext already holds. Checks run in order and the first
     * failure throws: no channels, user protection based on the app's active time, frequency
     * limit, then position style. The trace end is reached only when every check passes.
     */
    private fun getAndCheckStrategy(reqContext: ReqContext): PosIdInfoData {
        TraceUtil.traceStart(Trace.GET_AND_CHECK_STG)
        val strategyData = reqContext.posIdInfoData
        if (CheckUtils.isListEmpty(strategyData.channelPosInfoDataList)) {
            throw StrategyException(Res.L2.Strategy.NO_CHANNEL, "empty channel list:${strategyData.channelPosInfoDataList}")
        } else if (AdStrategyDelegate.isUserProtection(strategyData, AppManager.instance.activeTime)) {
            throw StrategyException(Res.L2.Strategy.STRATEGY_REJECT_USER_PROTECTION)
        } else if (!AdFrequencyDelegate.canRequestAd(ContextHelper.getAppContext(), strategyData)) {
            throw StrategyException(Res.L2.Strategy.STRATEGY_REJECT_BY_FREQUENCY)
        }
        verifyRequestStyle(reqContext.requestAdParams, strategyData)
        TraceUtil.traceEnd(Trace.GET_AND_CHECK_STG)
        return strategyData
    }

    /**
     * The checker is always returned so callbacks are deduplicated, but the timer starts only for
     * timeouts from 100 to 59999 ms. Example: 50 or 60000 starts no timer, 3000 does.
     */
    private fun getAndStartTimeoutCheck(
        adLoader: BaseAdLoaderPro<LISTENER, AD>,
        reqContext: ReqContext
    ): TimeoutChecker<LISTENER, AD> {
        //检查超时
        val startTime = reqContext.startTime
        val reqTimeout = reqContext.requestAdParams.timeout.toLong()
        val timeoutChecker = TimeoutChecker(adLoader, startTime, reqTimeout)
        if (reqTimeout in 100L until 60000L) {
            OverseasAdLoaderLogger.d(adLoader.tag, "getAndStartTimeoutCheck:$startTime,$reqTimeout,${System.currentTimeMillis()}", posId)
            // A fresh scope per request that is not tied to the loader, so destroy() does not
            // cancel the timer.
            CoroutineScope(Dispatchers.IO).launch {
                getAndStartTimeoutCheck(reqTimeout, startTime, adLoader, timeoutChecker, reqContext)
            }
        }
        return timeoutChecker
    }

    // Waits out the remaining request time, then reports a media request timeout. The report goes
    // through the checker, so a timeout after the result was already delivered is dropped.
    private suspend fun getAndStartTimeoutCheck(
        reqTimeout: Long,
        cmdRequestTime: Long,
        adLoaderPro: BaseAdLoaderPro<*, *>,
        timeoutChecker: TimeoutChecker<LISTENER, AD>,
        reqContext: ReqContext
    ) {
        try {
            // The wait counts from the context's start time. Example: a 3000 ms timeout with 400
            // ms already elapsed delays 2600 ms; a non-positive remainder fires at once.
            val checkTimeout =
                reqTimeout - (System.currentTimeMillis() - cmdRequestTime)
            OverseasAdLoaderLogger.d(
                adLoaderPro.tag,
                "getAndStartTimeoutCheck.launch:$cmdRequestTime,$reqTimeout,$checkTimeout," +
                        System.currentTimeMillis(),
                posId
            )
            if (checkTimeout > 0)
                delay(checkTimeout)
        } catch (e: Exception) {
            OverseasAdLoaderLogger.e(tag, "getAndStartTimeoutCheck:", e, posId)
            return
        }
        try {
            // reqContext is null here, so the timeout error is not merged with channel errors. If
            // success was already delivered, the checker only logs it.
            timeoutChecker.notifyError(
                null,
                reqContext.requestAdParams,
                genResultInfo(
                    genMediaRequestTimeoutException(
                        reqTimeout,
                        System.currentTimeMillis() - cmdRequestTime
                    )
                ),
                null
            )
        } catch (e: Exception) {
            OverseasAdLoaderLogger.e(tag, "getAndStartTimeoutCheck:", e, posId)
        }
    }

    private fun handlePoolException(
        originalException: PoolException,
        reqContext: ReqContext,
        loadCache: Boolean
    ): Pair<List<IMultipleAd>, String> {
        // This local posId comes from the request params and shadows the loader's property inside
        // this method.
        val posId = reqContext.requestAdParams.posId

        // 1. 如果不允许加载缓存，直接抛出原异常
        if (!loadCache) {
            OverseasAdLoaderLogger.w(tag, "handlePoolException: loadCache=false, throwing original exception", posId)
            throw originalException
        }

        // 2. 计算剩余时间，如果已没有剩余时间，拒绝初始化磁盘缓存
        val remainingTime = reqContext.getRemainingTime()
        if (remainingTime <= 0) {
            OverseasAdLoaderLogger.w(tag, "handlePoolException: no remaining time for disk cache init, remainingTime=$remainingTime", posId)
            throw PoolException(Res.L2.Pool.NO_ENOUGH_TIME_TO_GET_DISK_CACHE_AD)
        }

        // 3. 异步初始化磁盘缓存，使用CountDownLatch等待完成
        try {
            // The calling thread blocks on this latch for at most the remaining request time while
            // the IO task loads the disk cache.
            val latch = java.util.concurrent.CountDownLatch(1)
            ThreadPoolTool.executeIOTask {
                MixChannelDiskCacheHelper.initDiskCacheIntoPool(reqContext.posIdInfoData)
                latch.countDown()
            }

            // 4. 等待磁盘缓存初始化完成，超时则抛出异常
            val completed = latch.await(remainingTime, java.util.concurrent.TimeUnit.MILLISECONDS)

            if (!completed) {
                OverseasAdLoaderLogger.w(tag, "handlePoolException: disk cache init timeout, remainingTime=$remainingTime", posId)
                throw PoolException(Res.L2.Pool.DISK_CACHE_INIT_TIMEOUT)
            }

            //磁盘缓存初始化成功后，重新调用getCacheAdFromPool尝试获取数据
            OverseasAdLoaderLogger.d(tag, "handlePoolException: disk cache init successful, retrying from memory pool", posId)
            // A retry that still cannot meet minAdCnt throws, and the catch below replaces that
            // with the original exception.
            return MemoryAdPoolDelegate.getCacheAdFromPool(
                reqContext.posIdInfoData,
                reqContext.requestAdParams.adCnt,
                reqContext.requestAdParams.minAdCnt
            )
        } catch (innerException: Exception) {
            OverseasAdLoaderLogger.w(tag, "handlePoolException: disk cache init error: ${innerException.message}", posId)
            // 磁盘缓存初始化失败，抛出原始异常
            throw originalException
        }
    }

    /**
     * Used for REQUEST_ONLY_USE_CACHE. It loads the disk cache into the memory pool, then reads it
     * through getAdFromPool, which may try the disk again on an empty pool. The finally step
     * starts an online preload that skips re-verification and records the pool time, disk load
     * included.
     */
    private fun loadAdFromCache(reqContext: ReqContext): Pair<List<IMultipleAd>, String> {
        val startTime = System.currentTimeMillis()
        try {
            //load from pool cache
            MixChannelDiskCacheHelper.initDiskCacheIntoPool(reqContext.posIdInfoData, true)
            return getAdFromPool(reqContext)
        } finally {
            preLoadAdAsync(reqContext, true)
            reqContext.timeStat[TimeStat.POOL] = (System.currentTimeMillis() - startTime)
        }
    }

    /**
     * 加载广告，并放入内存池
     * @return
     * first--广告数据
     * second--排名相关信息
     */
    private fun loadAdOnline(reqContext: ReqContext, needReturnAd: Boolean = false): Pair<List<IMultipleAd>, String>? {
        // Fans out one net task per matching channel entry per requested ad, and each task ranks
        // its ads into the memory pool instead of returning them. With needReturnAd false
        // (preload), it returns null right after dispatch. Otherwise it waits on the latch for the
        // time left, then reads the pool.
        TraceUtil.traceStart(Trace.LOAD_AD_ONLINE)
        val startTime = System.currentTimeMillis()
        var adResult: Pair<List<IMultipleAd>, String>? = null

        // Shared with channel loaders through ChannelReqContext, which may write to it from
        // several net tasks at once.
        val taskRecord = ConcurrentHashMap<String, MutableList<LoaderRecord>>()
        val timeout = reqContext.timeout
        OverseasAdLoaderLogger.d(tag, "loadAdOnline.timeout:$timeout", posId)
        //根据posType过滤出不同的渠道posInfo
        val posInfoList = filterChannelPosInfos(reqContext.posIdInfoData, getPosType())
        if (AdLogUtils.isAdLogOpen() && posInfoList.size != reqContext.posIdInfoData.channelPosInfoDataList.size) {
            OverseasAdLoaderLogger.d(tag, "loadAdOnline.filterChannel,\nbefore:${reqContext.posIdInfoData.channelPosInfoDataList},\nafter:$posInfoList")
        }

        val adRequestCnt = reqContext.requestAdParams.adCnt
        // Example: 3 matching channel entries and adCnt 2 give a latch of 6, one count per planned
        // task.
        val taskCount = posInfoList.size * adRequestCnt
        OverseasAdLoaderLogger.d(tag, "taskCount:${posInfoList.size},$adRequestCnt,$taskCount")
        val mediaRequestCountDown = CountDownLatch(taskCount)

        var requestCount = 0
        var adServerFirstReq = false
        posInfoList.forEach { channelPosInfoData ->
            //各个渠道同时发起请求
            val channel = channelPosInfoData.channel
            val reqTag = StringBuilder().append(channel).append("_").append(requestCount++).toString()
            // 渠道5只发起一次请求，其余任务直接计数完成
            var repeatCount = adRequestCnt
            // Example: two ADSERVER entries with adCnt 3. The first runs one task and counts down
            // 2; the second runs none and counts down 3, so the latch still reaches zero.
            if (channel == Channel.ADSERVER.value) {
                if (adServerFirstReq) {
                    OverseasAdLoaderLogger.d(tag, "adServer already request,skip:$adRequestCnt")
                    for (i in 0 until adRequestCnt) {
                        safeCountDown(tag, posId, mediaRequestCountDown)
                    }
                    return@forEach
                }
                adServerFirstReq = true
                OverseasAdLoaderLogger.d(tag, "adServer first request")
                if (adRequestCnt > 1) {
                    val adServerSkipCount = adRequestCnt - 1 // adRequestCnt > 1 时才会进入
                    OverseasAdLoaderLogger.d(tag, "adServer request skip:$adServerSkipCount")
                    for (i in 0 until (adServerSkipCount)) {
                        safeCountDown(tag, posId, mediaRequestCountDown)
                    }
                }
                repeatCount = 1
            }
            // Local copies that the queued tasks capture.
            val tag = tag
            val posId = posId
            val currentPosIdInfoData = reqContext.posIdInfoData
            for (i in 0 until repeatCount) {
                OverseasAdLoaderLogger.d(tag, "loadAdOnline.doChannelRequest:reqTag=$reqTag,index=$i,repeatCnt=$repeatCount", posId)
                ThreadPoolTool.executeNetTask {
                    OverseasAdLoaderLogger.d(tag, "loadAdOnline.channelRequest.start:reqTag=$reqTag,index=$i,repeatCnt=$repeatCount", posId)
                    val traceTag = "${Trace.EXEC_CHANNEL}$reqTag" + "_$i"
                    val r = System.currentTimeMillis()
                    try {
                        TraceUtil.traceStart(traceTag)
                        val loader = AdChannelLoaderFactoryPro.getChannelLoader(channel)
                        // Each task gets its own copy of the params with a new reqId.
                        val reqAdParams = reqContext.requestAdParams.newBuilderWithReqId().build()
                        val newMultipleAds = loader.requestAd(ChannelReqContext(reqTag, channelPosInfoData, reqAdParams, currentPosIdInfoData, taskRecord))
                        // A null ad list from a loader is ranked as empty.
                        MemoryAdPoolDelegate.rankAndUpdatePool(currentPosIdInfoData, newMultipleAds ?: emptyList())
                    } catch (e: Throwable) {
                        OverseasAdLoaderLogger.w(tag, "loadAdOnline.err:", e, posId)
                        if (e is BaseException) {
                            // Stored under its channel, so a later failure of the same channel
                            // replaces an earlier one; genErrorResult reads these. Other
                            // throwables are only reported.
                            reqContext.channelLoadErrRecord[channel] = e
                        } else {
                            EventReportUtils.reportException(reqContext.requestAdParams, posId, ExpFrom.FROM_RES_SUB_CHANNEL, e)
                        }
                    } finally {
                        TraceUtil.traceEnd(traceTag)
                        OverseasAdLoaderLogger.d(tag, "loadAdOnline.channelRequest" +
                                ".finish:reqTag=$reqTag,index=$i,repeatCnt=$repeatCount,costTime=${System.currentTimeMillis() - r}ms", posId)
                        // Counting down in finally means each task clears exactly one count,
                        // however it ends.
                        safeCountDown(tag, posId, mediaRequestCountDown)
                    }
                }
            }
        }

        // The preload path returns here, before the POOL_RESERVE_TIME lookup below, which only
        // loadAd sets.
        if (!needReturnAd) {
            TraceUtil.traceEnd(Trace.LOAD_AD_ONLINE)
            return null
        }

        val time = System.currentTimeMillis() - reqContext.startTime
        val poolReserveTime = reqContext.ext[ReqExt.POOL_RESERVE_TIME] as Int
        // Example: timeout 3000, 400 ms elapsed and a 20 ms reserve give a wait of 2580 ms. A
        // negative wait throws WAIT_TIME_OUT without reading the pool.
        val waitTime = timeout - time - poolReserveTime
        OverseasAdLoaderLogger.d(tag, "loadAdOnline.timeout:$timeout,costTime:$time,poolReserveTime:$poolReserveTime,waitTime:$waitTime", posId)

        reqContext.timeStat[TimeStat.CHANNELS] = System.currentTimeMillis() - startTime

        val reqStart = System.currentTimeMillis()
        if (waitTime >= 0L) {
            TraceUtil.traceStart(Trace.WAIT_CHANNELS)
            //等待所有渠道返回或超时，超时返回并非错误
            if (!mediaRequestCountDown.await(waitTime, TimeUnit.MILLISECONDS)) {
                OverseasAdLoaderLogger.w(tag, "loadAdOnline.waitTasks.timeout:$waitTime", posId)
            }
            // Copies each channel's list, so appends by tasks still running do not change what
            // reqContext reports.
            reqContext.taskRecord.putAll(taskRecord.mapValues { ArrayList(it.value) })
            TraceUtil.traceEnd(Trace.WAIT_CHANNELS)
        } else {
            throw InnerException(Res.L2.Inner.WAIT_TIME_OUT, "loadAdOnline.timeout:$waitTime,$timeout")
        }
        reqContext.timeStat[TimeStat.LOAD] = System.currentTimeMillis() - reqStart

        //从内存池获取广告
        val poolStart = System.currentTimeMillis()
        try {
            // A destroyed loader stops before taking ads out of the pool.
            verifyAdLoaderNotDestroyed()
            adResult = getAdFromPool(reqContext)
        } finally {
            reqContext.timeStat[TimeStat.POOL] = (System.currentTimeMillis() - poolStart)
            TraceUtil.traceEnd(Trace.LOAD_AD_ONLINE)
        }

        return adResult
    }

    /**
     * Builds the error on the calling thread, then runs the callback on the main thread when the
     * request asks for it and the call is elsewhere; otherwise it runs inline. The listener is
     * read when the runnable runs, so a destroy before a posted callback runs drops it, and
     * listener exceptions are logged.
     */
    private fun notifyError(
        reqContext: ReqContext?,
        reqAdParams: ReqNativeAdParams,
        resultInfo: ResultInfo,
        posIdInfoData: PosIdInfoData?
    ) {
        val errorResult = genErrorResult(reqContext, reqAdParams, resultInfo, posIdInfoData)
        val posId = posId
        val runnable = Runnable {
            try {
                listener?.onError(errorResult)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "notifyError.err:", e, posId)
            }
        }

        // 切换回调线程
        if (reqAdParams.adCallbackThreadOn == AdCallbackThreadType.THREAD_MAIN &&
            !CheckUtils.isOnMainThread()
        ) {
            MainHandlerManager.getInstance().postRunnable(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * Errors, including REPEAT_PRELOAD_AD when a preload for the posId is already running, are
     * only logged.
     */
    private fun preLoadAdAsync(reqContext: ReqContext, verifyParams: Boolean = false) {
        AdLogUtils.d(tag, "preLoadAdAsync:${reqContext.posIdInfoData.adPosId}")
        ThreadPoolTool.executeNetTask {
            try {
                preLoadAdSync(reqContext, verifyParams)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "preLoadAdAsync.err" + ":" + e.message, posId)
            }
        }
    }

    /**
     * 提前请求并缓存一部分广告，同一posId同时只允许一个预加载
     */
    private fun preLoadAdSync(reqContext: ReqContext, verifyParams: Boolean = false) {
        AdLogUtils.d(tag, "preLoadAdSync:${reqContext.posIdInfoData.adPosId},${preloadingMark[posId]?.get()}")
        // Fails fast instead of waiting: a second concurrent preload for the same posId throws
        // before the try, so it never resets the running preload's flag.
        val preloading = preloadingMark[posId]!!
        if (!preloading.compareAndSet(false, true)) {
            throw InnerException(Res.L2.Inner.REPEAT_PRELOAD_AD, "REPEAT_PRELOAD_AD")
        }
        try {
            if (!verifyParams) {
                verifyRequest(reqContext.requestAdParams)
            }
            // With needReturnAd false, loadAdOnline returns once tasks are queued, so the flag is
            // cleared after dispatch rather than when channels finish.
            loadAdOnline(reqContext, false)
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(tag, "preLoadAdSync.err:" + e.message, posId)
            throw e
        } finally {
            preloadingMark[posId]!!.set(false)
        }
    }

    /**
     * Runs only when the strategy enables preRequestWhenLoadAd. After an optional wait, a new
     * internal request context is preloaded when checkCacheAdFromNetInPool returns false. An
     * exception from the wait ends the coroutine without preloading.
     */
    private fun preloadAdWhenAdLoad(reqContext: ReqContext) {
        AdLogUtils.d(tag, "preloadAdWhenAdLoad.preRequestWhenLoadAd:$posId," + reqContext.posIdInfoData.preRequestWhenLoadAd)
        if (reqContext.posIdInfoData.preRequestWhenLoadAd) {
            CoroutineScope(Dispatchers.IO).launch {
                var needPreload = false
                try {
                    // all() is true for an empty channel list, which also skips the wait.
                    val onlyAdServerPosInfo =
                        reqContext.posIdInfoData.channelPosInfoDataList
                            .all { it.channel == Channel.ADSERVER.value }
                    AdLogUtils.d(tag, "preloadAdWhenAdLoad.onlyAdServer:$onlyAdServerPosInfo")
                    // Give other channels time to fill the pool before checking it.
                    if (!onlyAdServerPosInfo) {
                        delay(5000L)
                    }
                } catch (t: Exception) {
                    AdLogUtils.e(tag, t)
                    return@launch
                }
                try {
                    needPreload =
                        !MemoryAdPoolDelegate.checkCacheAdFromNetInPool(
                            posId,
                            reqContext
                        )
                    AdLogUtils.d(tag, "preloadAdWhenAdLoad.needPreload:$needPreload")
                    if (needPreload) {
                        // Rebuilding from the original params gives the preload its own reqId and
                        // request type; verification is skipped because the original request
                        // already passed it.
                        val preLoadAdReqContext = genReqContext(
                            reqContext.requestAdParams,
                            AdRequestType.SDK_INTERNAL_REQUEST_WHEN_LOAD_AD
                        )
                        preLoadAdSync(preLoadAdReqContext, true)
                    }
                } catch (e: Exception) {
                    OverseasAdLoaderLogger.w(tag, "preloadAdWhenAdLoad.err:${e.message}", posId)
                }
            }
        }
    }

    /**
     * Null params yield defaults with only the type and the loader's posId. Otherwise the copy
     * gets a new reqId and the given type, and the loader's posId overrides any posId in the
     * params. Counts are forced to 1..1 unless allowToLoadMultiAds is true. Example: min 2, max 5
     * on a single-ad loader become min 1, max 1.
     */
    private fun rebuildReqNativeParams(
        reqNativeAdParams: ReqNativeAdParams? = null,
        adReqType: AdRequestType
    ): ReqNativeAdParams {
        return if (null == reqNativeAdParams) {
            ReqNativeAdParams.Builder().setAdRequestType(adReqType).setPosId(posId).build()
        } else {
            val multiLoad = allowToLoadMultiAds()
            val adCnt = if (multiLoad) reqNativeAdParams.adCnt else 1
            val minAdCnt = if (multiLoad) reqNativeAdParams.minAdCnt else 1
            reqNativeAdParams.newBuilderWithReqId().setAdRequestType(adReqType).setPosId(posId).setRangeOfAdCount(minAdCnt, adCnt).build()
        }
    }

    /**
     * loadAd calls this with the default SUCCESS as soon as the request starts; the real outcome
     * is reported by statRes.
     */
    private fun statReq(
        requestAdParams: ReqNativeAdParams,
        resultInfo: ResultInfo = ResultInfo(Res.L1.SUCCESS)
    ) {
        EventReportUtils.reportReq(posId, requestAdParams, resultInfo)
    }

    /**
     * Queues a detailed debug log, then reports the result with the summarised time stats. For an
     * empty-pool POOL_ERROR it also builds a per-task summary,
     * "key:lastNode:summedDur:code+rawCode", joined by "|". Example: an entry with an empty list
     * gives "key::0:".
     */
    private fun statRes(
        requestAdParams: ReqNativeAdParams,
        posIdInfoData: PosIdInfoData?,
        timeStat: Map<String, Long>,
        taskRecord: Map<String, List<LoaderRecord>>,
        ad: List<IMultipleAd>? = null,
        rankInfo: String?,
        resultInfo: ResultInfo,
        adPoolReserveTime: Int,
        dur: Long
    ) {
        AdLogUtils.delayAsyncLog(
            Runnable(StatRes(requestAdParams, posIdInfoData, timeStat, taskRecord, resultInfo, dur, ad, rankInfo ?: "", this))
        )

        val timeStatMap = genTimeStatMap(dur, timeStat)

        var taskRecordMsgStr: String? = null
        try {
            if (resultInfo.code == Res.L1.POOL_ERROR.value && resultInfo.rawCode == Res.L2.Pool.GET_CACHE_POOL_EMPTY.value) {
                taskRecord.forEach { entry ->
                    var duration: Long = 0
                    var channelErrMsg = ""
                    var lastChannel = ""

                    if (entry.value.isNotEmpty()) {
                        entry.value.forEach { record ->
                            duration += record.dur
                        }
                        val lastRecord = entry.value.last()
                        lastChannel = lastRecord.node.name
                        channelErrMsg = "${lastRecord.exception?.code}+${lastRecord.exception?.rawCode}"
                    }

                    // On the first entry taskRecordMsgStr is null, which TextUtils.isEmpty treats
                    // as empty, so no separator is added before it.
                    taskRecordMsgStr = if (TextUtils.isEmpty(taskRecordMsgStr)) "" else "$taskRecordMsgStr|"
                    taskRecordMsgStr += "${entry.key}:$lastChannel:$duration:$channelErrMsg"
                }
            }
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(tag, "getTaskRecordMsg error:${e.message}", e, posId)
            // After a failure while building the summary, no task record summary is reported.
            taskRecordMsgStr = null
        }


        //获取ADSKIT信息
        var adsKitInfo: Map<String, String>? = null
        // A failure to read this map is logged, and the report gets null in its place.
        try {
            adsKitInfo = ADSKITHelper.getADSKitInfoMap()
        } catch (e: Exception) {
            AdLogUtils.d(
                tag,
                "getADSKitInfoMap exception = ${e.message}"
            )
        }

        EventReportUtils.reportRes(
            posId, requestAdParams, posIdInfoData,
            timeStatMap, ad, rankInfo, resultInfo, taskRecordMsgStr,
            adPoolReserveTime, IVTSDKInitializer.getIvtInitStateInfo(), adsKitInfo
        )
    }

    /**
     * Throws UserCancelException AD_LOADER_DESTROYED; loadAd, loadAdOnline and TimeoutChecker call
     * it at their checkpoints.
     */
    private fun verifyAdLoaderNotDestroyed() {
        if (adLoaderIsDestroyed) {
            throw UserCancelException(Res.L2.UserCannel.AD_LOADER_DESTROYED)
        }
    }

    private fun verifyHasCallbackAListener() {
        if (listener == null) {
            throw UserCancelException(Res.L2.UserCannel.AD_LOADER_CALLBACK_LISTENER_NULL)
        }
    }

    /**
     * Checks run in order and the first failure throws a VerifyException: SDK init not started,
     * sell mode, empty posId, minAdCnt of 0 or less, minAdCnt above adCnt. A missing mediaReqId, a
     * missing transparency string or a negative timeout is only logged.
     */
    private fun verifyRequest(requestAdParams: ReqNativeAdParams) {
        if (!AdInitCallbacks.hasStartInit) {
            throw VerifyException(Res.L2.Verify.SDK_NOT_INIT)
        } else if (SellModeWithCloudConfigUtil.checkIsSellMode(context)) {
            throw VerifyException(Res.L2.Verify.SELL_MODE)
        } else if (TextUtils.isEmpty(posId)) {
            throw VerifyException(Res.L2.Verify.ILLEGAL_POS_ID, "$posId")
        } else if (requestAdParams.minAdCnt <= 0) {
            throw VerifyException(Res.L2.Verify.ERROR_ZERO_OF_MIN_AD_CNT, "min:${requestAdParams.minAdCnt},max:${requestAdParams.adCnt}")
        } else if (requestAdParams.minAdCnt > requestAdParams.adCnt) {
            throw VerifyException(Res.L2.Verify.ERROR_MIN_AD_CNT_MORE_THAN_MAX_AD_CNT, "min:${requestAdParams.minAdCnt},max:${requestAdParams.adCnt}")
        } else {
            if (TextUtils.isEmpty(requestAdParams.mediaReqId)) {
                OverseasAdLoaderLogger.w(tag, "verifyRequestStyle.mediaReqId is null:${requestAdParams.mediaReqId}", posId)
            }

            if (TextUtils.isEmpty(requestAdParams.mediaTransparencyString)) {
                OverseasAdLoaderLogger.w(tag, "verifyRequestStyle.mediaTransparency is null:${requestAdParams.mediaTransparencyString}", posId)
            }

            if (requestAdParams.timeout < 0) {
                OverseasAdLoaderLogger.w(tag, "verifyRequestStyle.timeout<0:${requestAdParams.timeout}", posId)
            }

        }
    }

    /**
     * Rejects requests when the subclass declares no position type, or when no channel entry
     * matches one; the second case passes the first type's value into the exception.
     */
    private fun verifyRequestStyle(
        requestAdParams: ReqNativeAdParams,
        posIdInfoData: PosIdInfoData
    ) {
        val posTypes = getPosType()
        if (posTypes.isEmpty()) {
            throw StrategyException(Res.L2.Strategy.UN_SUPPORT_POS_TYPE)
        }

        val posInfoList = filterChannelPosInfos(posIdInfoData, posTypes)
        if (posInfoList.isEmpty()) {
            throw StrategyException(
                Res.L2.Strategy.UN_SUPPORT_POS_TYPE,
                "expected:$posTypes,actual:${posIdInfoData.channelPosInfoDataList}",
                posTypes[0].value
            )
        }
    }

    /**
     * Does not cancel queued tasks or the timer. Afterwards a success is turned into
     * UserCancelException and its ads go back to the pool, and errors reach no listener.
     */
    fun destroy() {
        listener = null
        adLoaderIsDestroyed = true
    }

    /**
     * Returns at once; the result arrives through the listener on the net task or from the timeout
     * coroutine, whichever comes first.
     */
    open fun loadAd(dontUseThisParams: ReqNativeAdParams?) {
        val reqContext = genReqContext(dontUseThisParams, AdRequestType.REQUEST_NORMAL)

        AdLogUtils.delayAsyncLog { OverseasAdLoaderLogger.d(tag, "loadAd:$dontUseThisParams", posId) }

        val requestAdParams = reqContext.requestAdParams
        reqContext.launchTrackedTask("AdRecorder.start") {
            adRecorderStart(requestAdParams)
        }

        // Started before the work is queued, so net pool queue delay counts against the timeout.
        val timeoutChecker = getAndStartTimeoutCheck(this, reqContext)

        statReq(requestAdParams)

        ThreadPoolTool.executeNetTask {
            TraceUtil.traceStart(Trace.LOAD_AD)
            val startTime = reqContext.startTime
            val timeStat = reqContext.timeStat
            val taskRecord = reqContext.taskRecord
            var dur: Long = 0
            var resultInfo: ResultInfo? = null
            var strategyData: PosIdInfoData? = null
            var multipleAdList: List<IMultipleAd>? = null
            var rankInfo = ""
            // Read once, so the same reserve is used for the channel wait and for the report.
            val adPoolReserveTime = CloudJsonConfigUtil.getAdPoolReserveTime(TIME_AD_POOL_RESERVE)

            try {
                // Time from context creation until this task starts running.
                timeStat[TimeStat.START] = System.currentTimeMillis() - startTime

                //开始拉取策略
                val stgStart = System.currentTimeMillis()
                verifyAdLoaderNotDestroyed()
                verifyRequest(requestAdParams)

                strategyData = getAndCheckStrategy(reqContext)
                timeStat[TimeStat.STRATEGY] = (System.currentTimeMillis() - stgStart)

                // Must be set before loadAdOnline, whose non-preload path casts this entry to Int.
                reqContext.ext[ReqExt.POOL_RESERVE_TIME] = adPoolReserveTime

                //按请求类型加载广告
                val adResult = when (requestAdParams.adRequestType) {
                    AdRequestType.REQUEST_ONLY_USE_CACHE -> loadAdFromCache(reqContext)
                    AdRequestType.REQUEST_NORMAL,
                    AdRequestType.SDK_INTERNAL_REQUEST_AUTO_DISPLAY -> loadAdOnline(reqContext, true)
                    else -> throw VerifyException(
                        Res.L2.Verify.ILLEGAL_REQUEST_TYPE,
                        "un-support type:${requestAdParams.adRequestType.value}"
                    )
                }

                // Both accepted branches return a pair or throw, so the result is non-null here.
                multipleAdList = adResult!!.first
                rankInfo = adResult.second

                val transformStart = System.currentTimeMillis()
                val ad = transformAd(reqContext, multipleAdList)
                timeStat[TimeStat.TRANSFORM] = System.currentTimeMillis() - transformStart

                val fillInfoStart = System.currentTimeMillis()
                fillInfoIntoAd(requestAdParams, multipleAdList)
                timeStat[TimeStat.FILL_AD_INFO] = System.currentTimeMillis() - fillInfoStart
                dur = System.currentTimeMillis() - startTime
                val notifySuccessStart = System.currentTimeMillis()
                // Throws if the timeout already fired, the loader was destroyed or the listener is
                // gone. The catch then calls notifyError, which the checker only logs because its
                // flag is already set.
                timeoutChecker.notifySuccess(reqContext, multipleAdList, ad)
                timeStat[TimeStat.NOTIFY_SUCCESS] = System.currentTimeMillis() - notifySuccessStart
                reqContext.launchTrackedTask("AdRecorder.success") {
                    adRecorderSuccess(reqContext, multipleAdList, timeStat)
                }
                resultInfo = ResultInfo(Res.L1.SUCCESS)
            } catch (e: Throwable) {
                OverseasAdLoaderLogger.w(tag, "loadAd.err:", e, posId)
                if (e !is BaseException) {
                    EventReportUtils.reportException(requestAdParams, posId, ExpFrom.FROM_RES, e)
                }
                if (TextUtils.isEmpty(rankInfo)) {
                    rankInfo = (e as? PoolException)?.rankInfo ?: ""
                }
                // Cleared so failure stats report no ads even when some were fetched before the
                // failure.
                multipleAdList = null
                resultInfo = genResultInfo(e)
                dur = System.currentTimeMillis() - startTime
                reqContext.launchTrackedTask("AdRecorder.failure") {
                    adRecorderFailure(reqContext, e, timeStat)
                }
                timeoutChecker.notifyError(reqContext, requestAdParams, resultInfo, strategyData)
            } finally {
                OverseasAdLoaderLogger.i(tag, "loadAd.finally:", posId)
                TraceUtil.traceEnd(Trace.LOAD_AD)
                // When the failure came before dur was set, the elapsed time is computed here.
                statRes(requestAdParams, strategyData, timeStat, taskRecord, multipleAdList, rankInfo, resultInfo!!, adPoolReserveTime, if (dur == 0L) (System.currentTimeMillis() - startTime) else dur)
            }
        }
    }

    /**
     * Preloads into the pool with no listener callback; only a request stat with the outcome is
     * reported. A strategy failure or MediaPreRequest.DISABLE stops it before preLoadAdSync, which
     * then verifies the request itself.
     */
    open fun preLoadAd(dontUseThisParams: ReqNativeAdParams?) {
        val reqContext = genReqContext(dontUseThisParams, AdRequestType.REQUEST_PRELOAD)
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(tag, "preLoadAd:$dontUseThisParams", posId)
        }

        ThreadPoolTool.executeNetTask {
            var resultInfo: ResultInfo
            try {
                if (getAndCheckStrategy(reqContext).mediaPreRequest == MediaPreRequest.DISABLE) {
                    throw StrategyException(Res.L2.Strategy.STRATEGY_MEDIA_PRE_REQUEST_DISABLE)
                }

                preLoadAdSync(reqContext, false)
                resultInfo = ResultInfo(Res.L1.SUCCESS)
            } catch (e: Exception) {
                if (AdLogUtils.isAdLogOpen()) {
                    OverseasAdLoaderLogger.d(tag, "preLoadAd.err:" + e.message, posId)
                }
                resultInfo = genResultInfo(e)
            }

            statReq(reqContext.requestAdParams, resultInfo)
        }
    }

    /**
     * 待请求的广告，对应广告源SDK是否支持批量的请求
     *
     * @return true，支持；false，不支持
     */
    open fun allowToLoadMultiAds(): Boolean = false

    /**
     * Drives channel filtering in loadAdOnline and the style check; an empty list makes every
     * request fail with UN_SUPPORT_POS_TYPE.
     */
    abstract fun getPosType(): List<PosType>

    /**
     * Receives ads already taken out of the pool. Ads passed here are not returned to the pool if
     * this throws.
     */
    abstract fun transformAd(reqContext: ReqContext, multipleAdList: List<IMultipleAd>): AD

    /**
     * Called only through TimeoutChecker, after the destroyed and listener checks. If it throws,
     * the ads are put back into the pool and the load fails.
     */
    abstract fun notifySuccess(reqAdParams: ReqNativeAdParams, ad: AD)

    open fun synchronousPullStrategy(): Boolean = true

    /**
     * Passed to delayAsyncLog wrapped in a Runnable, so the multi-line detail string is only built
     * when the delayed log runs.
     */
    private class StatRes(
        private val requestAdParams: ReqNativeAdParams,
        private val posIdInfoData: PosIdInfoData?,
        private val timeStat: Map<String, Long>?,
        private val taskRecord: Map<String, List<LoaderRecord>>?,
        private val resultInfo: ResultInfo?,
        private val dur: Long,
        private val ad: List<IMultipleAd?>?,
        private val rankInfo: String,
        private val adLoader: BaseAdLoaderPro<*, *>
    ) : Function0<Unit> {
        override fun invoke() {
            logStat()
        }

        private fun logStat() {
            val detail = "requestAdParams:$requestAdParams" +
                    "\nposIdInfoData:$posIdInfoData" +
                    "\ntimeStat:$timeStat" +
                    "\ntaskRecord:$taskRecord" +
                    "\nresultInfo:$resultInfo" +
                    "\ndur:$dur" +
                    "\nmultipleAd:$ad" +
                    "\nrankInfo:$rankInfo"
            OverseasAdLoaderLogger.d(
                adLoader.tag,
                "statRes:$detail",
                adLoader.posId
            )
        }
    }

    /**
     * 保证一次请求只回调一次成功或失败
     */
    private class TimeoutChecker<LISTENER : IBaseAdListener, AD>(
        val adLoader: BaseAdLoaderPro<LISTENER, AD>,
        val startTime: Long,
        val reqTimeout: Long
    ) {
        /**
         * The first of notifyError or notifySuccess to flip it wins; every later call is refused.
         */
        val loadAdTimeout = AtomicBoolean(false)
        val posId = adLoader.posId

        /**
         * A losing call is only logged, so a timeout after success, or a late error after a
         * timeout, never reaches the listener.
         */
        fun notifyError(
            reqContext: ReqContext?,
            reqAdParams: ReqNativeAdParams,
            resultInfo: ResultInfo,
            posIdInfoData: PosIdInfoData?
        ) {
            if (loadAdTimeout.compareAndSet(false, true)) {
                OverseasAdLoaderLogger.w(adLoader.tag, "timeoutChecker.notifyError: $resultInfo", posId)
                adLoader.notifyError(reqContext, reqAdParams, resultInfo, posIdInfoData)
            } else {
                OverseasAdLoaderLogger.d(adLoader.tag, "timeoutChecker.notifyError.called:", posId)
            }
        }

        /**
         * The flag is flipped before the destroyed and listener checks. A destroyed loader's
         * success therefore still takes the only callback slot, and every refusal puts the ads
         * back into the pool and rethrows.
         */
        fun notifySuccess(reqContext: ReqContext, multipleAd: List<IMultipleAd>, ad: AD) {
            try {
                if (!loadAdTimeout.compareAndSet(false, true)) {
                    throw adLoader.genMediaRequestTimeoutException(reqTimeout, (System.currentTimeMillis() - startTime))
                }

                adLoader.verifyAdLoaderNotDestroyed()
                adLoader.verifyHasCallbackAListener()
                OverseasAdLoaderLogger.d(adLoader.tag, "timeoutChecker.notifySuccess:", posId)
                adLoader.notifySuccess(reqContext.requestAdParams, ad)
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(adLoader.tag, "timeoutChecker.notifySuccess.throwErr:${e.message}", posId)
                //通知失败时，可能有未消费的广告，回退给内存池使用
                try {
                    // A pool failure here is only logged, so the original exception is the one
                    // rethrown.
                    adLoader.addAdIntoPool(reqContext.posIdInfoData, multipleAd)
                } catch (mediaAdPoolException: Exception) {
                    OverseasAdLoaderLogger.w(adLoader.tag, "addAdIntoPool.err:${mediaAdPoolException.message}", posId)
                }
                throw e
            }
        }
    }

    companion object {

        /**
         * Passed to CloudJsonConfigUtil.getAdPoolReserveTime; the result is subtracted from
         * loadAdOnline's channel wait and sent in the result report.
         */
        const val TIME_AD_POOL_RESERVE = 20
        /**
         * Shared by every loader instance and keyed by posId, so preloads are limited per
         * position, not per loader.
         */
        val preloadingMark = ConcurrentHashMap<String, AtomicBoolean>()

        object Trace {
            const val LOAD_AD = "loadAd"
            const val GET_AND_CHECK_STG = "getAndCheckStrategy"
            const val GET_AD_FROM_POOL = "getAdFromPool"
            const val LOAD_AD_ONLINE = "loadAdOnline"
            const val WAIT_CHANNELS = "waitChannels"
            // Prefix for per-task traces. Example: entry 0 of its channel on its second repeat
            // becomes "execChannel:" followed by "<channel>_0_1".
            const val EXEC_CHANNEL = "execChannel:"
        }

        /**
         * Keys into reqContext.timeStat; genTimeStatMap copies only START, STRATEGY, CHANNELS,
         * LOAD and POOL into the report.
         */
        object TimeStat {
            const val START = "startCostTime"
            const val STRATEGY = "stgCostTime"
            const val LOAD = "reqCostTime"
            const val FILL_AD_INFO = "fill_ad_info"
            const val CHANNELS = "channelsCostTime"
            const val POOL = "poolCostTime"
            const val TRANSFORM = "transform"
            const val NOTIFY_SUCCESS = "notify_success"
        }

        object ReqExt {
            const val POOL_RESERVE_TIME = "poolReserveTime"
        }

        /**
         * Skips the countdown once the latch is at zero and logs any exception instead of throwing
         * it, so channel tasks and ADSERVER skips can call it freely.
         */
        fun safeCountDown(tag: String, posId: String?, countDownLatch: CountDownLatch) {
            try {
                if (countDownLatch.count > 0) {
                    countDownLatch.countDown()
                }
            } catch (e: Exception) {
                OverseasAdLoaderLogger.w(tag, "safeCountDown.err:", e, posId)
            }
        }
    }

}
