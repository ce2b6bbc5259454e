// Stand-in of the strategy server: a local HTTP server on 127.0.0.1 (a free port) that decodes the
// SDK's StrategyRequest (protobuf POST, gzip or plain) and answers a gzip StrategyResponse built from
// a small data file of slots (the class-path resource standin/strategy-slots.json, or the JSON
// given). The SDK is pointed at it by the strategy test URL:
// StrategyUtils.setFetchStrategyTestUrl(context, server.url).
package standin.server

import com.google.gson.Gson
import com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayPage
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyRequest
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class StrategyServer @JvmOverloads constructor(
    private val data: String = StrategyServer::class.java.getResourceAsStream("/standin/strategy-slots.json")!!.reader().readText()
) {
    /** The requests received, decoded. */
    val requests: MutableList<StrategyRequest> = CopyOnWriteArrayList()

    /** When set, the house-ad server URL answered instead of the data file's. */
    @Volatile
    var adServerUrl: String? = null

    /** The HTTP status answered; any other than 200 plays a failing server (empty body). */
    @Volatile
    var status = 200

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/strategy"

    fun start() = apply {
        server.createContext("/strategy") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        val gzipped = exchange.requestHeaders.getFirst("Content-Encoding").equals("gzip", true)
        requests.add(StrategyRequest.ADAPTER.decode(if (gzipped) GZIPInputStream(body.inputStream()).readBytes() else body))
        if (status != 200) {
            exchange.sendResponseHeaders(status, -1)
        } else {
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(StrategyResponse.ADAPTER.encode(response())) }
            exchange.responseHeaders.add("Content-Type", "application/x-protobuf")
            exchange.responseHeaders.add("Content-Encoding", "gzip")
            exchange.sendResponseHeaders(200, out.size().toLong())
            exchange.responseBody.write(out.toByteArray())
        }
        exchange.close()
    }

    private fun response(): StrategyResponse {
        val d = Gson().fromJson(data, Data::class.java)
        val now = System.currentTimeMillis()
        return StrategyResponse(
            code = d.code ?: 0,
            msg = "ok",
            nextTime = now + (d.nextTimeMinutes ?: 60L) * 60_000L,
            lastUpdateTime = now,
            channelAppInfo = d.channelAppInfo.orEmpty().map { ChannelAppInfo(Channel.fromValue(it.channel), it.appId) },
            posIdInfoList = d.slots.orEmpty().map { s ->
                PosIdInfo(
                    adPosId = s.adPosId, strategyId = s.strategyId, adCacheNum = s.adCacheNum,
                    adFrequency = s.adFrequency, frequencyType = s.frequencyType,
                    realRequestTimeout = s.realRequestTimeout, needPreloadResource = s.needPreloadResource,
                    userProtectionPeriod = s.userProtectionPeriod,
                    autoDisplayPage = s.autoDisplayActivity?.let { AutoDisplayPage(activityName = it) },
                    showInstallButton = s.showInstallButton,
                    channelPlacement = s.channels.orEmpty().map { p ->
                        ChannelPlacement(
                            Channel.fromValue(p.channel), p.placementId,
                            ChannelPlacement.PosType.valueOf(p.posType ?: "UNKNOWN_TYPE"),
                            ChannelPlacement.PosStyle.valueOf(p.posStyle ?: "UNKNOWN_STYLE")
                        )
                    }
                )
            },
            adServerUrl = adServerUrl ?: d.adServerUrl,
            adServerRequestTimeout = d.adServerRequestTimeout
        )
    }

    private class Data(
        val code: Int?, val nextTimeMinutes: Long?, val adServerUrl: String?, val adServerRequestTimeout: Long?,
        val channelAppInfo: List<AppId>?, val slots: List<Slot>?
    )

    private class AppId(val channel: Int, val appId: String?)

    private class Slot(
        val adPosId: String?, val strategyId: String?, val adCacheNum: Int?, val adFrequency: Int?,
        val frequencyType: Int?, val realRequestTimeout: Int?, val needPreloadResource: Boolean?,
        val userProtectionPeriod: Long?, val autoDisplayActivity: String?, val showInstallButton: Int?,
        val channels: List<Placement>?
    )

    private class Placement(val channel: Int, val placementId: String?, val posType: String?, val posStyle: String?)
}
