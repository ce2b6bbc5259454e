/*
 * Describes a tracking report that failed and may be retried: expiry, retry count, identifiers and
 * the list of tracking links, with helpers that extract the URLs and build a compact log line.
 */
package com.ixtavio.overseas.ad.api.tracklink.entity

import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

data class RetryTrackData(
    val validMinutes: Int, // 上报消息的过期时间, 单位：分钟
    val needRetry: Boolean, // 是否需要重试上报
    var metricSwitch : Boolean, // 监控开关
    val reportFailTime: Long, // 记录上报失败的时间
    var retryCount : Int, // 重试次数
    val traceId: String?,  // 唯一id
    val reqId: String?, // 请求id
    val id: String?, // adId
    val posId: String?, //广告位信息
    val typeCode: String?, // 广告素材信息
    val chainId: String?,// 唯一ID
    val admSource: Int, //广告分发渠道
    val adSource: String?,
    val mediaTransparency: String?, //广告透传信息
    val linkType: Int,
    val stgId: String?,
    val placementId: String?
){
    var monitorEvent: MonitorTrackEvent? = null

    /**
     * Declared in the class body, so linkBean and the fields below are left out of the generated
     * equals, hashCode, toString and copy.
     */
    val linkBean = ArrayList<RetryTrackLinkData>()

    var clickArea = ""
    var evtType = ""
    var itemIndex = ""
    /**
     * Returns null for an empty link list; otherwise the links' trkLink values in order, and if
     * iteration throws, the partial list after logging.
     */
    fun getEventUrlList(): List<String?>? {
        if (linkBean.isEmpty()) {
            return null
        }
        val urlList = mutableListOf<String?>()
        try {
            for (bean in linkBean) {
                urlList.add(bean.trkLink)
            }
        } catch (e: Exception) {
            AdLogUtils.w("AdData", "getEventUrlList ====>", e)
        }

        return urlList
    }

    fun simpleLogInfo(): String {
        val sb = StringBuffer()
        linkBean.forEachIndexed { index, trackLinkBean ->
            val trkLink = trackLinkBean.trkLink
            // Entries are appended without a separator, and each link is cut to its first 50
            // characters.
            sb.append("index:$index, errCode:${trackLinkBean.errCode} trkLink:${trkLink.take(50)}")
        }
        return "RetryTrackData(validMinutes=$validMinutes, needRetry=$needRetry, metricSwitch=$metricSwitch, reportFailTime=$reportFailTime, retryCount=$retryCount, traceId=$traceId, posId=$posId, " +
                "reqId=$reqId, id=$id, , typeCode=$typeCode, linkType=$linkType, linkBean=$sb)"
    }
}
