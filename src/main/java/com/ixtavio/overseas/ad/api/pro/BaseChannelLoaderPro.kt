/*
 * Runs one ad request for a single channel through a fixed sequence of subclass hooks: verify,
 * init, build request, send, parse, fill, filter, persist, load resources, then transform into
 * IMultipleAd results. Each stage is timed into a LoaderRecord list, which is stored in the
 * context's record map under the request's reqTag, and is wrapped in trace start and end calls.
 * Any Throwable is turned into a BaseException. The finally block then logs a deferred summary,
 * reports through statShow and records success or failure through AdRecorder. Only after that is
 * the exception rethrown to the caller; otherwise the transformed list is returned.
 */
package com.ixtavio.overseas.ad.api.pro

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate

/**
 * 通道请求抽象类
 */
@Keep
abstract class BaseChannelLoaderPro<Request, Response, AD>(
    val channel: Int
) {

    /**
     * Read by the deferred summary log in requestAd, so the value it shows is whatever this holds
     * when that log runs.
     */
    var channelAppId = ""

    open fun getTag(): String = "BaseChannelLoaderPro"
    /**
     * The getter is renamed because a property named tag would otherwise compile to a getTag()
     * method that clashes with the open getTag() above. Every log call therefore picks up a
     * subclass's override.
     */
    private val tag @JvmName("tagOf") get() = getTag()

    /**
     * 加载广告
     */
    fun requestAd(channelReqContext: ChannelReqContext): List<IMultipleAd>? {
        TraceUtil.traceStart(LoaderNode.Start.name)
        // A null position id becomes an empty string; it is used only as the logging key.
        val curPosId = channelReqContext.posIdInfoData.adPosId ?: ""
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.i(
                tag,
                "requestAd:${channelReqContext.reqTag}\n" +
                    "${channelReqContext.requestAdParams}\n${channelReqContext.posIdInfoData}",
                curPosId
            )
        }
        // startTime measures the whole call, while lastTime marks where the current stage began so
        // each record holds that stage's own duration.
        val startTime = System.currentTimeMillis()
        var lastTime = System.currentTimeMillis()
        var ad: AD? = null

        var resultInfo: ResultInfo? = null
        var nodePointer = LoaderNode.Start
        // The list is put into the context before any stage runs, so later additions are visible
        // through the map. A repeated reqTag replaces the earlier list.
        val record = mutableListOf<LoaderRecord>().also {
            channelReqContext.record[channelReqContext.reqTag] = it
        }
        // The record key joins position id and channel, e.g. "p1_3". A null id gives "null_3"
        // through string interpolation.
        channelReqContext.launchTrackedTask("AdRecorder.recordChannelLoadStart") {
            AdRecorder.recordChannelLoadStart(
                startTime,
                channelReqContext,
                "${channelReqContext.posIdInfoData.adPosId}_$channel"
            )
        }
        // These are declared outside the try so that the finally block, its deferred lambdas and
        // the final return can read them.
        var response: Response? = null
        var baseException: BaseException? = null
        var adResult: List<IMultipleAd>? = null
        try {
            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            TraceUtil.traceEnd(nodePointer.name)
            //init
            OverseasAdLoaderLogger.i(tag, "initChannel:${channelReqContext.reqTag}", curPosId)
            TraceUtil.traceStart(LoaderNode.Init.name)
            nodePointer = LoaderNode.Init
            // Runs before initChannel, so a channel forbidden for this region fails with
            // CHANNEL_FORBIDDEN under the Init node without being initialised.
            verifyChannel()
            initChannel(channelReqContext)
            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            lastTime = System.currentTimeMillis()
            TraceUtil.traceEnd(nodePointer.name)

            //build
            OverseasAdLoaderLogger.i(tag, "buildRequest:${channelReqContext.reqTag}", curPosId)
            TraceUtil.traceStart(LoaderNode.Build.name)
            nodePointer = LoaderNode.Build
            val request = buildRequest(channelReqContext)
            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            lastTime = System.currentTimeMillis()
            TraceUtil.traceEnd(nodePointer.name)

            //request
            OverseasAdLoaderLogger.i(tag, "requestAd:${channelReqContext.reqTag}", curPosId)
            TraceUtil.traceStart(LoaderNode.Request.name)
            nodePointer = LoaderNode.Request

            // This resolves to the abstract two-argument overload, not to this method.
            response = requestAd(channelReqContext, request)

            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            lastTime = System.currentTimeMillis()
            TraceUtil.traceEnd(nodePointer.name)

            //parse
            OverseasAdLoaderLogger.i(tag, "parseData:${channelReqContext.reqTag}", curPosId)
            TraceUtil.traceStart(LoaderNode.Parse.name)
            nodePointer = LoaderNode.Parse
            ad = parseData(channelReqContext, response)
            // Filling happens inside the Parse stage, so its time and any failure are recorded as
            // Parse.
            fillInfoIntoAd(channelReqContext, request, ad as AD)

            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            lastTime = System.currentTimeMillis()
            TraceUtil.traceEnd(nodePointer.name)

            //filter
            OverseasAdLoaderLogger.i(tag, "filterAd:${channelReqContext.reqTag}", curPosId)
            TraceUtil.traceStart(LoaderNode.Filter.name)
            nodePointer = LoaderNode.Filter

            // Returns Unit, so it can change the outcome only by altering ad or by throwing, which
            // ends the pipeline at the Filter node.
            filterAd(channelReqContext, ad)
            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            lastTime = System.currentTimeMillis()

            TraceUtil.traceEnd(nodePointer.name)

            //persistence
            OverseasAdLoaderLogger.i(tag, "dataPersistence:${channelReqContext.reqTag}", curPosId)
            TraceUtil.traceStart(LoaderNode.Persistence.name)
            nodePointer = LoaderNode.Persistence
            dataPersistence(channelReqContext, response, ad)
            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            lastTime = System.currentTimeMillis()

            TraceUtil.traceEnd(nodePointer.name)

            //loadRes
            OverseasAdLoaderLogger.i(tag, "loadAdResource:${channelReqContext.reqTag}", curPosId)
            TraceUtil.traceStart(LoaderNode.LoadRes.name)
            nodePointer = LoaderNode.LoadRes
            loadAdResource(channelReqContext, ad)
            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            lastTime = System.currentTimeMillis()
            TraceUtil.traceEnd(nodePointer.name)

            //finally
            OverseasAdLoaderLogger.i(tag, "transformAd:${channelReqContext.reqTag}", curPosId)
            TraceUtil.traceStart(LoaderNode.Finish.name)
            nodePointer = LoaderNode.Finish

            // The channel is checked again before transforming, so one forbidden while loading
            // still fails, recorded under Finish.
            verifyChannel()
            adResult = transformAd(channelReqContext, ad)

            // lastTime is not reset after this because no stage follows.
            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime))
            TraceUtil.traceEnd(nodePointer.name)
            OverseasAdLoaderLogger.i(tag, "finish:${channelReqContext.reqTag}", curPosId)
            // Set only after every stage succeeds; the finally block tests the code against 0 to
            // pick success logging and recording.
            resultInfo = ResultInfo(ResponseErr.Res.L1.SUCCESS)
        } catch (e: Throwable) {
            if (AdLogUtils.isAdLogOpen()) {
                OverseasAdLoaderLogger.w(
                    tag,
                    "requestAd.err:${channelReqContext.requestAdParams.reqId},${channelReqContext.requestAdParams.chainId}",
                    e,
                    curPosId
                )
            }
            // A BaseException passes through unchanged. Any other Throwable, Errors included, is
            // reported as an exception and wrapped as ERROR_OTHER, with the channel and message in
            // the text.
            baseException = if (e is BaseException) {
                e
            } else {
                EventReportUtils.reportException(
                    channelReqContext.requestAdParams,
                    channelReqContext.posIdInfoData.adPosId,
                    ResponseErr.ExpFrom.FROM_SHOW,
                    e
                )
                ChannelException(
                    ResponseErr.Show.Common.L2.ERROR_OTHER,
                    "load error,channel:$channel,msg:${e.message}"
                )
            }
            resultInfo = ResultInfo(baseException.code, baseException.msg, baseException.rawCode, baseException.rawMsg)
            // nodePointer still names the stage that threw, so the last record pairs that stage's
            // partial duration with the exception.
            record.add(LoaderRecord(nodePointer, System.currentTimeMillis() - lastTime, baseException))
            TraceUtil.traceEnd(nodePointer.name)

        } finally {
            // Computed once so the log and statShow report the same total.
            val costTime = System.currentTimeMillis() - startTime
            // The lambda runs later and reads ad, record and resultInfo as they are when it
            // executes.
            AdLogUtils.delayAsyncLog {
                val posId = channelReqContext.posIdInfoData.adPosId
                val curChannel = Channel.fromValue(channel)
                val curChannelAppId = channelAppId
                val curPosType = ChannelPlacement.PosType.fromValue(channelReqContext.channelInfo.posType)
                val curPosStyle = ChannelPlacement.PosStyle.fromValue(channelReqContext.channelInfo.posStyle)
                val curPlacementId = channelReqContext.channelInfo.placementId
                val curReqParams = channelReqContext.requestAdParams
                val msg = StringBuilder().apply {
                    append("requestAd ===> posId:$posId\n")
                    append("Channel:$curChannel")
                    append(" ,channel AppId:$curChannelAppId\n")
                    append("PosType:$curPosType\n")
                    append("PosStyle:$curPosStyle\n")
                    append("placementId:$curPlacementId\n")
                    append("requestAd.finally:${channelReqContext.requestAdParams.reqId},${channelReqContext.requestAdParams.chainId},")
                    append("total:${costTime}ms\n")
                    append("recordList:$record\n")
                    append("request:$curReqParams\n")
                    append("resultInfo:$resultInfo\n")
                    append("ad:$ad")
                }
                // Code 0 is logged at info level; anything else is logged as a warning.
                if (resultInfo?.code == 0) {
                    OverseasAdLoaderLogger.i(tag, msg.toString(), curPosId)
                } else {
                    OverseasAdLoaderLogger.w(tag, msg.toString(), curPosId)
                }
            }
            // Non-null here because either the try's last line or the catch assigned it before
            // finally runs.
            statShow(channelReqContext, record, ad, resultInfo!!, costTime)
            try {
                // Stage names and durations are copied into a new list before the task is
                // launched, so the recorder gets a fixed snapshot.
                val stageRecords = record.map { it.node.name to it.dur }.toMutableList()
                channelReqContext.launchTrackedTask("AdRecorder.recordChannelLoadSuccess") {
                    if (resultInfo?.code == 0) {
                        AdRecorder.recordChannelLoadSuccess(
                            channelReqContext,
                            response,
                            adResult,
                            stageRecords
                        )
                    } else {
                        // On failure, a missing code becomes -1, the message is left empty, and
                        // raw values default to 0 and "".
                        AdRecorder.recordChannelLoadFail(
                            channelReqContext,
                            resultInfo?.code ?: -1,
                            "",
                            resultInfo?.rawCode ?: 0,
                            resultInfo?.rawMsg ?: "",
                            stageRecords
                        )
                    }
                }
            } catch (_: Throwable) {
            }
        }
        // Rethrown only after all reporting is done, so a caller gets either the result list
        // (possibly null) or the converted exception.
        baseException?.let { throw it }
        return adResult
    }

    /**
     * Maps stage durations onto report keys, skipping Start, Persistence and Finish. After a
     * failure, only the stages reached appear. For example, if Build fails 40ms in, the map holds
     * initCostTime and preCostTime=40.
     */
    private fun getTimeStat(record: MutableList<LoaderRecord>): MutableMap<String, Long> = mutableMapOf<String, Long>().apply {
        record.forEach {
            when (it.node) {
                LoaderNode.Init -> put("initCostTime", it.dur)
                LoaderNode.Build -> put("preCostTime", it.dur)
                LoaderNode.Request -> put("reqCostTime", it.dur)
                LoaderNode.Parse -> put("parseCostTime", it.dur)
                LoaderNode.Filter -> put("filterCostTime", it.dur)
                LoaderNode.LoadRes -> put("resCostTime", it.dur)
                else -> {}
            }
        }
    }

    /**
     * Adds the total as costTime to the stage times. If ext holds preloadWhenInitStg, builds
     * "stage|delay": an Int 2 and a Long 1500 give "2|1500". A missing or wrongly typed value
     * becomes 0, so a missing delay gives "2|0".
     */
    open fun statShow(channelReqContext: ChannelReqContext, record: MutableList<LoaderRecord>, ad: AD?, resultInfo: ResultInfo, costTime: Long) {
        val timeStat = getTimeStat(record).apply {
            put("costTime", costTime)
        }
        var strategy = ""
        if (channelReqContext.ext.containsKey("preloadWhenInitStg")) {
            val currStg = channelReqContext.ext["preloadWhenInitStg"].let { if (it is Int) it else 0 }
            val currStartDelayTime = channelReqContext.ext["preloadWhenInitStartDelayTime"].let { if (it is Long) it else 0L }
            strategy = "$currStg|$currStartDelayTime"
        }
        EventReportUtils.reportShow(
            channelReqContext.posIdInfoData.adPosId,
            channelReqContext.requestAdParams,
            channelReqContext.posIdInfoData,
            channelReqContext.channelInfo,
            timeStat,
            getReportShowData(channelReqContext, ad),
            resultInfo,
            strategy,
        )
    }

    /**
     * 验证渠道是否可用
     */
    @Throws(ChannelException::class)
    open fun verifyChannel() {
        // The decision uses the app context, this channel and the region read from that same
        // context.
        if (!SdkInitConfigDelegate.canInit(
                ContextHelper.getAppContext(),
                channel,
                RegionTool.getRegion(ContextHelper.getAppContext())
            )
        ) {
            throw ChannelException(ResponseErr.Show.Common.L2.CHANNEL_FORBIDDEN)
        }
    }

    /**
     * 1、初始化渠道
     */
    @Throws(ChannelException::class)
    protected abstract fun initChannel(channelReqContext: ChannelReqContext)

    /**
     * 2、构建请求参数
     */
    @WorkerThread
    @Throws(ChannelException::class)
    protected abstract fun buildRequest(channelReqContext: ChannelReqContext): Request

    /**
     * 3、向广告平台发送请求，用请求参数换取响应
     */
    @WorkerThread
    @Throws(ChannelException::class)
    protected abstract fun requestAd(channelReqContext: ChannelReqContext, request: Request): Response

    /**
     * 4、请求结果解析成 AD
     */
    @Throws(ChannelException::class)
    protected abstract fun parseData(channelReqContext: ChannelReqContext, response: Response): AD

    /**
     * Public, unlike the other stage hooks, so it can be called from outside this class as well.
     */
    abstract fun filterAd(channelReqContext: ChannelReqContext, ad: AD)

    protected abstract fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: Request, ad: AD)

    /**
     * 5、存储广告返回的数据，记录相关参数等
     */
    @Throws(ChannelException::class)
    protected abstract fun dataPersistence(channelReqContext: ChannelReqContext, response: Response, ad: AD)

    /**
     * 6、加载素材
     */
    @Throws(ChannelException::class)
    protected abstract fun loadAdResource(channelReqContext: ChannelReqContext, ad: AD)

    /**
     * 7、转换IMultipleAd返回
     */
    @Throws(ChannelException::class)
    protected abstract fun transformAd(channelReqContext: ChannelReqContext, ad: AD): List<IMultipleAd>?

    @Keep
    enum class LoaderNode(val node: Int) {
        // Declared in the same order the pipeline runs. The Int values are not read in this class;
        // only names are used, in traces, records and time keys.
        Start(0),
        Init(100),
        Build(200),
        Request(300),
        Parse(400),
        Filter(500),
        Persistence(600),
        LoadRes(700),
        Finish(800)
    }

    /**
     * Its toString shapes the recordList line in the summary log, e.g. "Request:120ms," with an
     * empty tail when no exception is attached.
     */
    @Keep
    class LoaderRecord(val node: LoaderNode, val dur: Long, val exception: BaseException? = null) {
        override fun toString(): String {
            return "${node.name}:${dur}ms,${exception ?: ""}"
        }
    }


    /**
     * ad is null here whenever the failure came at or before the Parse stage's parseData call, so
     * implementations must accept null.
     */
    protected abstract fun getReportShowData(channelReqContext: ChannelReqContext, ad: AD?): Pair<IMultipleAd?, String>?
}
