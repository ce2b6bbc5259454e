/*
 * Requests the ad strategy from the server, with a ten-minute throttle, and hands the decoded
 * result to the local strategy store. doRequest moves the work off the main thread, and request
 * applies the throttle and the foldable-device check before calling reqOnlineStrategy.
 * reqOnlineStrategy builds a protobuf StrategyRequest from prepareReqData, POSTs it, and passes a
 * 200 response to doStrategyResponse. doStrategyResponse decompresses the body if needed, decodes
 * it and acts on the result code. Every failure path records an error code and message through
 * localStrategy.saveStrategyLoadErrorInfo under KEY_COMMON_STRATEGY_INFO, and each attempt ends
 * with a request event report.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

import android.content.Context
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.CheckUtils
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.ad.overseas.base.utils.FoldableDeviceUtils
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.OsPropertiesUtil
import com.ixtavio.ad.overseas.base.utils.TimeUtil
import com.ixtavio.overseas.ad.api.net.OverseaAdNet
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.AppInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.AppStoreInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.DevId
import com.ixtavio.overseas.ad.biz.strategy.proto.DevInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.DevOs
import com.ixtavio.overseas.ad.biz.strategy.proto.DevScreen
import com.ixtavio.overseas.ad.biz.strategy.proto.DevStatus
import com.ixtavio.overseas.ad.biz.strategy.proto.LocalInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.SdkInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyRequest
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData
import com.ixtavio.overseas.ad.strategy.interapi.InnerStgUtils
import com.ixtavio.overseas.ad.strategy.interapi.data.StrategyResult
import com.ixtavio.overseas.ad.strategy.utils.OvAdStrategyLogger
import com.ixtavio.overseas.ad.strategy.utils.StrategyReportUtil
import java.util.LinkedList

/**
 * Holds the context used for device, region and URL lookups, and the ILocalStrategy that receives
 * updates, clears and error records. The only mutable instance state is lastRequestTime, which
 * request and resetRequestTime share.
 */
internal class OnlineStrategyImpl(val context: Context, val localStrategy: ILocalStrategy) :
    IOnlineStrategy {
    companion object {
        private const val TAG = "OnlineStrategyImpl"
        /**
         * Lives in the companion object, so it is shared by every instance for the life of the
         * process and is filled at most once while it stays non-empty.
         */
        private val thirdPkgInfoList = LinkedList<PkgInfo>()
        private const val TEN_MINUTES = 10 * 60 * 1000L
        /**
         * Fills the cached list on the first call only, then returns the same list on later calls.
         * It holds one entry for each of two fixed package names. When getPkgInfo yields null for
         * a package, that entry still gets added with an empty version name and version code -1,
         * so the list always ends up with two entries.
         */
        private fun getThirdPkgInfoList(context: Context): List<PkgInfo> {
            if (thirdPkgInfoList.isEmpty()) {
                InstallPkgUtil.getPkgInfo("com.facebook.katana").apply {
                    thirdPkgInfoList.add(
                        PkgInfo(
                            "com.facebook.katana",
                            this?.verName ?: "",
                            this?.verCode ?: -1
                        )
                    )
                }
                InstallPkgUtil.getPkgInfo("com.android.vending").apply {
                    thirdPkgInfoList.add(
                        PkgInfo(
                            "com.android.vending",
                            this?.verName ?: "",
                            this?.verCode ?: -1
                        )
                    )
                }
            }
            return this.thirdPkgInfoList
        }
    }
    /**
     * Epoch millis of the last attempt that passed both gates in request. It starts at 0, and
     * resetRequestTime sets it back to 0, so the next call always clears the ten-minute gate.
     */
    private var lastRequestTime: Long = 0

    @Synchronized
    private fun request() {
        val start = System.currentTimeMillis()
        AdLogUtils.delayAsyncLog {
            OvAdStrategyLogger.d(
                TAG,
                "System.currentTimeMillis() - mLastRequestTime = ${System.currentTimeMillis() - lastRequestTime}   && nextUpdateTime = ${
                    TimeUtil.formatTime(
                        InnerStgUtils.getStrategyNextUpdateTime()
                    )
                }"
            )
        }
        // Both gates must pass. For example, with lastRequestTime = 1,000,000 and now = 1,500,000,
        // only 500,000 ms have elapsed, which is under 600,000. The request is skipped even if
        // InnerStgUtils says an update is due.
        val needUpdataStrategy =
            ((System.currentTimeMillis() - lastRequestTime >= TEN_MINUTES)
                && InnerStgUtils.needUpdateStrategy(context))
        if (needUpdataStrategy) {
            // Set before the attempt rather than after success, so a failed attempt also blocks
            // retries for ten minutes.
            lastRequestTime = System.currentTimeMillis()
            try {
                verifyFoldableDevice()
                reqOnlineStrategy()
                OvAdStrategyLogger.i(
                    TAG,
                    "doRequest ======   needUpdateStrategy cost Time:${System.currentTimeMillis() - start} "
                )
            } catch (e: Exception) {
                // reqOnlineStrategy handles most failures inside itself. This catch mainly sees
                // the foldable-device StrategyException from verifyFoldableDevice, plus anything
                // thrown outside reqOnlineStrategy's own try blocks.
                OvAdStrategyLogger.e(TAG, "reqOnlineStrategy exception " + e.message)
                // Keeps the foldable-device code only when the exception carries it. Every other
                // exception is recorded as UNKNOW_ERROR.
                val errResInfo = if (e is StrategyException
                    && e.code == ResponseErr.Res.L2.Strategy.STRATEGY_FOLDABLE_DEVICE.value
                ) {
                    ResponseErr.Res.L2.Strategy.STRATEGY_FOLDABLE_DEVICE
                } else {
                    ResponseErr.Res.L2.Strategy.UNKNOW_ERROR
                }
                localStrategy.saveStrategyLoadErrorInfo(
                    LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,
                    Pair(errResInfo.value, "reqOnlineStrategy exception " + e.message)
                )
                reportException(e)
            }
        } else {
            OvAdStrategyLogger.i(TAG, "doRequest ======   no need request OnlineStrategy data")
        }
    }

    @Throws(StrategyException::class)
    private fun verifyFoldableDevice() {
        // Throws, and so aborts the request before any network work, only when the device is a
        // horizontal foldable and the cloud config turns the check on.
        if (FoldableDeviceUtils.isHorizontalFoldableDevice() && CloudJsonConfigUtil.openFoldableDeviceVerify()) {
            throw StrategyException(
                ResponseErr.Res.L2.Strategy.STRATEGY_FOLDABLE_DEVICE
            )
        }
    }

    /**
     * Calling request inline from the main thread would block on network I/O there. From any other
     * thread it runs synchronously on the caller.
     */
    override fun doRequest() {
        if (CheckUtils.isOnMainThread()) {
            ThreadPoolTool.executeNetTask { request() }
        } else {
            request()
        }
    }

    /**
     * Only clears the throttle. It does not bypass InnerStgUtils.needUpdateStrategy.
     */
    override fun resetRequestTime() {
        lastRequestTime = 0L
    }

    /**
     * 请求联网策略
     */
    private fun reqOnlineStrategy() {
        // First times the URL lookup. It is then reused as the start mark just before the network
        // call.
        var singleReqCostTime = System.currentTimeMillis()
        // Declared outside the try so that the finally report and the deferred result log can read
        // whatever the attempt reached before failing. They stay null when that step never ran.
        var productResponse: HttpResponse? = null
        var strategyList: String? = null
        var strategyReqEncodeData: ByteArray? = null
        var ex: Exception? = null
        var attemptReq: StrategyRequest? = null
        // Headers are kept in a local map so the result log can print exactly what was sent.
        val headers = HashMap<String, String>(8)
        val url = InnerStgUtils.getFetchStrategyUrl(context)
        val getFetchStrategyUrlCostTime = System.currentTimeMillis() - singleReqCostTime
        val netCstTimeRecord: ArrayMap<Int, Long> = ArrayMap()
        OvAdStrategyLogger.i(
            TAG,
            " :STRATEGY: reqOnlineStrategy LOAD STRATEGY FROM NET ====> " +
                    "\ngetFetchStrategyUrl cost time " + getFetchStrategyUrlCostTime +
                    "\nurl " + url +
                    "\n"
        )
        // Sent as the error field of the finally report. It stays "UNKNOW_ERROR" if
        // prepareReqData, encoding or request building throws before the network call.
        var err = "UNKNOW_ERROR"
        var totalCostTime = System.currentTimeMillis()
        // Remains 0 in the report when the network call throws or is never reached.
        var netCostTime = 0L
        try {
            val strategyReq = prepareReqData()
            // Kept outside the try so the deferred result log prints this attempt's request.
            attemptReq = strategyReq
            // The encoded bytes become the POST body. Their size is logged later.
            strategyReqEncodeData = StrategyRequest.ADAPTER.encode(strategyReq)
            // 请求头 设置
            with(headers) {
                put("Content-Type", "application/x-protobuf")
                put("Accept-Encoding", "gzip")
                put("Accept", "application/x-protobuf")
            }
            // 申请联网读取响应数据
            val request = HttpRequest.Builder(url)
                .body(strategyReqEncodeData)
                .method(HttpMethod.METHOD_POST)
                .addHeader(headers)
                .needGzipCompress(true)
                .build()
            // Restarts the timer so netCostTime covers only execSync and excludes request
            // preparation.
            singleReqCostTime = System.currentTimeMillis()
            // This inner try covers the network call and response handling. Its catch records a
            // classified error but does not call reportException. Failures in request preparation
            // fall through to the outer catch, which does report.
            try {
                val response = OverseaAdNet.execSync(request)
                productResponse = response
                netCostTime = System.currentTimeMillis() - singleReqCostTime
                // A non-200 status skips body parsing entirely and leaves strategyList null for
                // the report.
                if (response.code != 200) {
                    localStrategy.saveStrategyLoadErrorInfo(
                        LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,
                        Pair(
                            ResponseErr.Res.L2.Strategy.STRATEGY_API_HTTP_FAILED.value,
                            "STRATEGY_API_HTTP_FAILED:" + response.code
                        )
                    )
                    reportException(Exception("STRATEGY_API_HTTP_FAILED:" + response.code))
                    OvAdStrategyLogger.d(
                        TAG,
                        "strategy http request failed, code = " + response.code
                    )
                    // The HTTP status as text; for example, 503 gives err = "503".
                    err = "" + response.code
                } else {
                    val strategyReqResult = doStrategyResponse(response)
                    // The server result code as text, such as "0" or "1005", or the local error
                    // value when the body was empty or could not be decoded.
                    err = strategyReqResult.errCode.toString()
                    strategyList = strategyReqResult.stgListString
                }
            } catch (ex: Exception) {
                // Reset first so that each branch below sets its own label.
                err = "UNKNOW_ERROR"
                var errRes = ResponseErr.Res.L2.Strategy.STRATEGY_REQUEST_NET_OTHER_ERR
                // Network exceptions are mapped by code to NO_NET, TIMEOUT or UNKNOWN_HOST. An
                // unmatched NetException code keeps errRes as STRATEGY_REQUEST_NET_OTHER_ERR, and
                // a non-network exception becomes UNKNOW_ERROR.
                when (ex) {
                    is NetException ->
                        when (ex.code) {
                            ResponseErr.NetErr.NO_NET.value -> {
                                errRes = ResponseErr.Res.L2.Strategy.STRATEGY_REQUEST_NO_NET
                                err = "STRATEGY_REQUEST_NO_NET"
                            }
                            ResponseErr.NetErr.TIME_OUT.value -> {
                                errRes = ResponseErr.Res.L2.Strategy.STRATEGY_REQUEST_NET_TIMEOUT
                                err = "STRATEGY_REQUEST_NET_TIMEOUT"
                            }
                            ResponseErr.NetErr.UNKNOWN_HOST.value -> {
                                errRes = ResponseErr.Res.L2.Strategy.STRATEGY_REQUEST_NET_UNKNOWN_HOST
                                err = "STRATEGY_REQUEST_NET_UNKNOWN_HOST"
                            }
                            else -> {
                                err = "STRATEGY_REQUEST_NET_OTHER_ERR"
                            }
                        }
                    else -> {
                        errRes = ResponseErr.Res.L2.Strategy.UNKNOW_ERROR
                        err = "strategy request unknown exception"
                    }
                }
                // 记录异常代码和异常信息
                localStrategy.saveStrategyLoadErrorInfo(
                    LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,
                    Pair(errRes.value, "strategy api happen exception " + ex.message)
                )
            }
        } catch (e: Exception) {
            // Reached only by failures outside the inner try, such as in prepareReqData, encoding
            // or building the request. The exception is kept for the deferred log's stack trace
            // and is also reported.
            ex = e
            OvAdStrategyLogger.e(
                TAG,
                " :STRATEGY: reqOnlineStrategy LOAD STRATEGY FROM NET ====>  reqOnlineStrategy ====> error!!!!",
                ex
            )
            localStrategy.saveStrategyLoadErrorInfo(
                LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,
                Pair(
                    ResponseErr.Res.L2.Strategy.UNKNOW_ERROR.value,
                    "strategy api happen exception " + ex.message
                )
            )
            reportException(e)
        } finally {
            // Runs on every path, so every attempt yields one request event carrying the strategy
            // list (null when nothing was parsed), the network time, the error label and whether a
            // local strategy exists.
            StrategyReportUtil.onEventReqStrategy(
                context,
                strategyList,
                "$netCostTime",
                err,
                localStrategy.isExistStrategyInLocal()
            )
        }
        // Measured from the start of the try through the finally report, so it includes reporting
        // time.
        totalCostTime = System.currentTimeMillis() - totalCostTime

        // Deferred so that building the large JSON and response strings stays off this call's
        // critical path. It still captures the final values of the locals.
        AdLogUtils.delayAsyncLog {
            OvAdStrategyLogger.i(
                TAG,
                " :STRATEGY: reqOnlineStrategy LOAD STRATEGY FROM NET ====> " +
                        "\n [ RESULT ]" +
                        "\n totalCostTime $totalCostTime" +
                        "\n url: $url" +
                        "\n strategyReq head: $headers" +
                        "\n strategyReq data: ${attemptReq?.toJson()}" +
                        "\n strategyReq data to pb size: ${strategyReqEncodeData?.size}" +
                        "\n netCstTimeRecord: $netCstTimeRecord" +
                        "\n exception: ${ExceptionUtil.stackTraceToString(ex)}" +
                        "\n netResponse: $productResponse" +
                        "\n "
            )
        }

    }

    /**
     * 转换联网相关信息成相应数据
     */
    private fun prepareReqData(): StrategyRequest {

        // A missing app info or init params turns into empty strings and version code 0, so the
        // request is always built rather than failing.
        val appInfoData = AppManager.getInstance().appInfoData
        val pkgInfo = PkgInfo(
            appInfoData?.pkgName ?: "",
            appInfoData?.verName ?: "",
            appInfoData?.verCode ?: 0
        )

        val appInfo = AppInfo(OvCmnManger.getInstance().initParams?.appId ?: "", pkgInfo)
        val sdkInfo = SdkInfo(CmnUtils.getSdkVerCode(), CmnUtils.getSdkVerName())
        val localInfo = LocalInfo(
            RegionTool.getRegion(context),
            LocalTool.getLanguage(),
            LocalTool.getCountry()
        )
        // The cached GAID is tried first. The synchronous lookup runs only when the cached value
        // is empty, and it may block, which is acceptable because request runs off the main
        // thread.
        var gaid = IdUtil.getGAID(context)
        if (TextUtils.isEmpty(gaid)) {
            gaid = IdUtil.getGAIDSync(context)
        }
        val devId = DevId(
            "",
            "",
            "",
            IdUtil.getDUID(context),
            AdCmnUtils.getUserAgent(),
            gaid,
            null,
            ""
        )

        val devOs = DevOs(
            OSPropertyTool.getCOSVerName(),
            OSPropertyTool.getOSVerName(),
            OSBuildTool.getAnVerName()
        )
        val devScreen = DevScreen(
            WinMgrTool.getScreenHeight(context),
            WinMgrTool.getScreenWidth(context),
            WinMgrTool.getDensity(context)
        )
        val netType = getNetType(context)
        val networkOperator = TelMgrTool.getNetOperator(context)
        val devStatus = DevStatus(netType, networkOperator)
        val devInfo = DevInfo(
            devId,
            devOs,
            devScreen,
            devStatus,
            OSBuildTool.getModel(),
            OSBuildTool.getManufacturer(),
            BrandTool.getBrand(context),
            OsPropertiesUtil.getOplusSeriesProperty()
        )
        // The app-store version code is -1 when getPkgInfo returns null for the market package
        // name.
        val marketPackageName = CmnUtils.getAppMarketPkgName(context)
        val pkgVerInfo = InstallPkgUtil.getPkgInfo(marketPackageName)
        val appStoreInfo = AppStoreInfo(pkgVerInfo?.verCode ?: -1, marketPackageName)
        val thirdPkgInfoList = getThirdPkgInfoList(context)

        val lastUpdateTime = InnerStgUtils.getStrategyLastUpdateTime()
        // posIdList comes from the stored common strategy and is sent empty when nothing is
        // stored. lastUpdateTime is read from InnerStgUtils.
        val commonStrategyInfo = localStrategy.getCommonStrategyInfo()
        val posIdList = commonStrategyInfo?.posIDList ?: emptyList()

        return StrategyRequest(
            3130000,
            appInfo,
            sdkInfo,
            localInfo,
            devInfo,
            thirdPkgInfoList,
            null,
            appStoreInfo,
            "V4",
            lastUpdateTime,
            posIdList
        )
    }

    /**
     * 获取网络类型
     */
    private fun getNetType(context: Context): DevStatus.ConnectionType {
        // Only the four listed strings are mapped. Any other value yields CONNECTION_UNKNOWN.
        return when (ConnMgrTool.getNetEnv(context)) {
            "wifi" -> DevStatus.ConnectionType.WIFI
            "2g" -> DevStatus.ConnectionType.CELL_2G
            "3g" -> DevStatus.ConnectionType.CELL_3G
            "4g" -> DevStatus.ConnectionType.CELL_4G
            else -> DevStatus.ConnectionType.CONNECTION_UNKNOWN
        }
    }

    /**
     * 处理联网返回数据并拆解
     * @param netResponse HttpResponse
     * @return StrategyResult 结果码及策略列表，用于上报
     */
    private fun doStrategyResponse(netResponse: HttpResponse): StrategyResult {
        val responseHeaderMap = netResponse.headers
        AdLogUtils.delayAsyncLog {
            OvAdStrategyLogger.i(
                TAG,
                "doStrategyResponse ====>  responseHeaderMap = $responseHeaderMap"
            )
        }
        // Header values are lists, so any value equal to "gzip", ignoring case, triggers
        // decompression. A missing header means the raw body is used.
        val needUnzip =
            responseHeaderMap["Content-Encoding"]?.any { it.equals("gzip", true) } ?: false
        val rawBody = netResponse.responseBody
        val startUnzipBytesTime = System.currentTimeMillis()
        val responseBody = if (needUnzip) {
            OvAdStrategyLogger.i(TAG, "doStrategyResponse ====>   need unCompress")
            GZipTool.decompressGzip(rawBody)
        } else {
            rawBody
        }
        // Equals the start time when no decompression ran, so the logged unzip cost comes out as
        // 0.
        val finishUnzipBytesTime = if (needUnzip) System.currentTimeMillis() else startUnzipBytesTime
        // An empty body, whether raw or after decompression, returns an error result with an empty
        // list before decoding is attempted.
        if (responseBody.isEmpty()) {
            OvAdStrategyLogger.e(
                TAG,
                "doStrategyResponse ====>   STRATEGY_API_BUSINESS_DATA_IS_NULL !!!!"
            )
            val errRes = ResponseErr.Res.L2.Strategy.STRATEGY_API_BUSINESS_DATA_IS_NULL
            localStrategy.saveStrategyLoadErrorInfo(
                LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,
                Pair(
                    errRes.value,
                    "STRATEGY_API_BUSINESS_DATA_IS_NULL"
                )
            )
            return StrategyResult(errRes.value, "")
        }
        val strategyResponsePb = StrategyResponse.ADAPTER.decode(responseBody)
        // Logging is queued before the null check. Failures inside it are caught within
        // printResponseDetail.
        printResponseDetail(finishUnzipBytesTime, startUnzipBytesTime, responseBody, strategyResponsePb)
        if (strategyResponsePb == null) {
            OvAdStrategyLogger.e(
                TAG,
                "doStrategyResponse ====>   STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED !!!!"
            )
            val errRes = ResponseErr.Res.L2.Strategy.STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED
            localStrategy.saveStrategyLoadErrorInfo(
                LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,
                Pair(
                    errRes.value,
                    "STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED"
                )
            )
            return StrategyResult(errRes.value, "")
        }
        // A server flag can switch on debug logging through CmnLogUtils.
        if (strategyResponsePb.logPrintSwitch == true) {
            CmnLogUtils.enableDebug()
            OvAdStrategyLogger.i(TAG, "doStrategyResponse ====>    strategyResponsePb.logPrintSwitch")
        }
        val errCode = strategyResponsePb.code
        val errDesc = strategyResponsePb.msg
        OvAdStrategyLogger.i(
            TAG,
            "doStrategyResponse ====>   ReqStrategyRunnable code=$errCode, msg = $errDesc"
        )
        // a missing code counts as success
        val resultCode = errCode ?: 0
        var strategyInfo: String? = null
        // Code 0 stores the new strategy, clears any recorded load error and builds the list of
        // strategy ids for the report. Code 1005 changes nothing. Code 1004 deletes the local
        // strategy and records STRATEGY_DATA_INVALID. Any other code records STRATEGY_API_OTHER
        // with that code; for example, 1007 gives "STRATEGY_API_OTHER:1007".
        when (resultCode) {
            0 -> {
                OvAdStrategyLogger.i(TAG, "doStrategyResponse ====>    STRATEGY_CODE_OK!!!")
                val strategyResponseData = StrategyResponseData(strategyResponsePb)
                localStrategy.doUpdate(strategyResponseData)
                localStrategy.clearStrategyLoadErrorInfo()
                strategyInfo = StrategyUtils.getStrategyIdList(strategyResponseData.posIdInfoDataMap)
            }
            // no new data
            1005 -> {
                OvAdStrategyLogger.i(
                    TAG,
                    "doStrategyResponse ====>    ReqStrategyRunnable code=1005, no new data!!!"
                )
            }
            // local strategy is invalid
            1004 -> {
                localStrategy.clearStrategy()
                OvAdStrategyLogger.e(
                    TAG,
                    "doStrategyResponse ====>   STRATEGY_CODE_INVALID!!!!! clear local strategy!!!!!"
                )
                localStrategy.saveStrategyLoadErrorInfo(
                    LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,
                    Pair(
                        ResponseErr.Res.L2.Strategy.STRATEGY_DATA_INVALID.value,
                        "STRATEGY_DATA_INVALID"
                    )
                )
            }
            else -> {
                OvAdStrategyLogger.e(
                    TAG,
                    "doStrategyResponse ====>    ReqStrategyRunnable code=$resultCode , no action for this."
                )
                localStrategy.saveStrategyLoadErrorInfo(
                    LocalStrategyImpl.KEY_COMMON_STRATEGY_INFO,
                    Pair(
                        ResponseErr.Res.L2.Strategy.STRATEGY_API_OTHER.value,
                        "STRATEGY_API_OTHER:$resultCode"
                    )
                )
            }
        }
        // Runs for every decoded response, whatever its code. A missing nextTime is stored as 0.
        // The region at response time is saved alongside it through InnerStgUtils.
        val nextUpdateTime = strategyResponsePb.nextTime
        InnerStgUtils.putStrategyNextUpdateTime(nextUpdateTime ?: 0L)
        val region = RegionTool.getRegion(context)
        InnerStgUtils.putLastRegion(region)
        val now = System.currentTimeMillis()
        AdLogUtils.delayAsyncLog {
            OvAdStrategyLogger.i(
                TAG,
                "doStrategyResponse ====>   NextUpdateTime :" + nextUpdateTime + " " + TimeUtil.formatTime(
                    nextUpdateTime
                ) + " now:" + now + " " + TimeUtil.formatTime(now) + " diff: " + ((nextUpdateTime
                    ?: 0L) - now) + " "
            )
        }
        // strategyInfo is non-null only on the code-0 path.
        return StrategyResult(resultCode, strategyInfo)
    }

    /**
     * The whole body is queued through delayAsyncLog, and each list entry is queued separately
     * again, so nothing here runs inline with response handling.
     */
    private fun printResponseDetail(finishUnzipBytesTime: Long, startUnzipBytesTime: Long, responseData: ByteArray, strategyResponsePb: StrategyResponse?) {
        AdLogUtils.delayAsyncLog {
            try {

                val before = System.currentTimeMillis()

                val unzipCostTime = (finishUnzipBytesTime - startUnzipBytesTime)
                val size = responseData.size
                // Computed inside the deferred block, so it covers the span from the end of
                // decompression until this block runs, not only the decode.
                val decodeCostTime = System.currentTimeMillis() - finishUnzipBytesTime
                val channelSize: Int = strategyResponsePb!!.channelAppInfo.size
                val adsSize: Int? = strategyResponsePb.posIdInfoList?.size
                val log = " unzipBytes cost time:$unzipCostTime, bytes size:$size, ADAPTER.decode cost time:$decodeCostTime,  channel size:$channelSize ads size:$adsSize   " +
                        "\n " +
                        "strategyResponse =$strategyResponsePb"
                OvAdStrategyLogger.i(
                    TAG,
                    "doStrategyResponse ====> $log"
                )

                OvAdStrategyLogger.i(TAG,"\n\n")
                OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>   channelAppInfo list start: ")
                val channelAppInfo = strategyResponsePb.channelAppInfo
                for ((index, info) in channelAppInfo.withIndex()) {
                    AdLogUtils.delayAsyncLog {
                        OvAdStrategyLogger.i(
                            TAG,
                            "doStrategyResponse ====>   channelAppInfo:${index + 1} = $info"
                        )
                    }
                }

                OvAdStrategyLogger.i(TAG,"\n\n")
                OvAdStrategyLogger.i(TAG,"doStrategyResponse ====>   posIdInfo list start: ")
                val posIdInfoList = strategyResponsePb.posIdInfoList
                if (posIdInfoList != null) {
                    for ((index, posIdInfo) in posIdInfoList.withIndex()) {
                        AdLogUtils.delayAsyncLog {
                            OvAdStrategyLogger.i(
                                TAG,
                                "doStrategyResponse ====>   posIdInfo:${index + 1} = $posIdInfo"
                            )
                        }
                    }
                }

                // Covers only the summary and list headers written directly in this block. The
                // per-entry logs are queued and run later.
                val printLogCostTime = System.currentTimeMillis() - before
                OvAdStrategyLogger.i(
                    TAG,
                    "doStrategyResponse ====>   posIdInfo list end , print log cost time:$printLogCostTime"
                )
                OvAdStrategyLogger.i(TAG,"\n\n")
            } catch (e: Exception) {
                OvAdStrategyLogger.e(TAG, e)
            }
        }

    }

    /**
     * 上报异常
     */
    private fun reportException(exception: Exception) {
        // Every strategy-side report goes through this call with a null first argument, an empty
        // string and the FROM_STRATEGY_ONLINE source, so callers pass only the exception.
        EventReportUtils.reportException(
            null,
            "",
            ResponseErr.ExpFrom.FROM_STRATEGY_ONLINE,
            exception
        )
    }

}
