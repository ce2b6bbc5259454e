package com.ixtavio.overseas.ad.api

import com.heytap.ad.show.gateway.overseas.AdAbility
import com.heytap.ad.show.gateway.overseas.AdElement
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.Item
import com.ixtavio.overseas.ad.api.entity.AdmData
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo

/**
 * Define the common behavior for all advertisement objects
 */
interface IAdEntity {

    /**
     * @return ad id
     */
    var id: String?

    /**
     * @return ad req id
     */
    var reqId: String?

    /**
     * @return ad request type
     */
    var adRequestType: Int?

    /**
     * @return ad title
     */
    var title: String?

    /**
     * @return ad sub title
     */
    var subTitle: String?

    /**
     * @return ad url of picture
     */
    var picUrl: String?

    /**
     * @return ad text
     */
    var adText: String?

    /**
     * @return advertiser
     */
    var advertiser: String?

    /**
     * @return ad text of button
     */
    var btnText: String?

    /**
     * @return ad text of skip
     */
    var skipText: String?

    /**
     * @return trace id
     */
    var traceId: String?

    /**
     * @return ad create time
     */
    var beginTime: Long

    /**
     * @return ad expire time
     */
    var endTime: Long

    /**
     * 广告过期毫秒数
     */
    var expireMilliSeconds: Long

    /**
     * @return ad obtain type
     */
    var obtainType: Int

    /**
     * 获取触发事件的url
     */
    fun getEventUrlList(event: Int): List<String>?

    /**
     * http请求获取触发事件的url
     */
    fun getTrackEventList(event: Int): List<TrackData?>?

    /**
     * 根据subItems内图片的顺序确定，获取图片资源
     * @param index 图片url顺序
     * @param event 事件类型
     * @return 事件url列表
     */
    fun getTrackEventListFromItem(index: Int, event: Int): List<TrackData?>?

    /**
     * 根据时间计算ad show valid
     */
    val isAdValid: Boolean

    /**
     * 根据时间计算ad show effective
     */
    val isAdEffective: Boolean

    /**
     * 根据时间计算ad show expired
     */
    val isAdExpired: Boolean

    /**
     * 释放广告物料
     */
    fun destroy()

    /**
     * @return mats 物料
     */
    var mats: List<MatData>

    /**
     * @return target url
     */
    var targetUrl: String

    /**
     * @return edl url
     */
    var edlUrl: String

    /**
     * @return dpl url
     */
    var dplUrl: String?

    /**
     * @return ad show display transparent
     */
    var transparent: String?

    /**
     * @return template id
     */
    var templateId: String

    /**
     * @return channel id
     */
    var channel: String?

    /**
     * @return packageName
     */
    var pkg: String

    /**
     * @return bidPlacementId
     */
    var bidPlacementId: String

    /**
     * @return adPlacementId
     */
    var placementId: String

    /**
     * @return posId id
     */
    var posId: String

    /**
     * Get ECPM of advertisement
     */
    var ecpm: Long

    /**
     * @return store link
     */
    var storeUri: String?

    /**
     * @return adText desc
     */
    var adDesc: String?

    /**
     * @return 视频URL
     */
    var videoUrl: String?

    /**
     * @return 视频时长
     */
    var videoDuration: Int

    /**
     * @return admSource
     */
    var admSource: Int

    /**
     * @return get more btnText
     */
    var moreBtnText: String?

    /**
     * AdX（Ad Exchange）请求流程中获取的ap值
     */
    var ap: Long

    /**
     * @see AdAbility
     * @return 广告能力
     */
    var adAbility: List<AdAbility>

    /**
     * 广告位类型
     * @return creative
     */
    @Deprecated("废弃creative，建议使用posType和posStyle")
    var creative: Int

    /**
     * @return admData
     */
    var admData: AdmData?

    /**
     * @return countryList
     */
    var countryList: List<String>?

    /**
     * @return bizType
     */
    var bizType: Int

    /**
     * 广告渲染标志
     */
    var showFlag: Long

    /**
     * 广告素材规格
     */
    val matSpec: Int

    /**
     * 广告位置类型
     */
    var posType: Int

    /**
     * 广告最低卡槽
     */
    var posStyle: Int

    /**
     * @return ue视频广告是否允许三方厂商进行全屏切换功能
     */
    var videoFullScreenSwitch: Boolean

    /**
     * 标准插全矩
     */
    var globalSpec: Int

    /**
     * 广告数据缓存到本地的时间点
     */
    var costTime: Long

    /**
     * 商店类型
     */
    var storeType: Int

    /**
     * 竞价AdxId
     */
    var mediaReqId: String?

    /**
     * 是否是本地缓存的广告
     */
    var isDiskCacheAd: Boolean

    /**
     * v3自营策略废弃
     */
    @Deprecated(" 2.21.0 v3自营策略废弃,通过posType 和 posStyle判断广告样式")
    var styleCode: String

    /**
     * 类型编码
     */
    var typeCode: String

    /**
     * 是否是品牌广告
     */
    var isBrandAd: Boolean

    /**
     * Non-null, so an ad with no elements has to expose an empty list.
     */
    var adElements: List<AdElement>

    /**
     * Takes the place of the deprecated adm and adMarkup: the format decides which value to read
     * from admData.
     */
    var adFormat: AdFormat

    /**
     * 新融合主协议类型
     */
    @Deprecated("已废弃，根据AdFormat读取AdmData中的value值")
    var adm: String

    /**
     * 新融合客户端对应物料数据
     */
    @Deprecated("已废弃，根据AdFormat读取AdmData中的value值")
    var adMarkup: String

    /**
     * H5打开方式
     */
    var h5OpenMethod: Int

    /**
     * H5引擎
     */
    var h5Engine: Int

    /**
     * onelinkUrl
     */
    var onelinkUrl: String

    /**
     * 跳转结果上报
     */
    var filter: Int

    /**
     * 点击上报url列表
     */
    var clickUrls: List<String>

    /**
     * 曝光上报url列表
     */
    var exposeBeginUrls: List<String>

    /**
     * 曝光结束上报url列表
     */
    var exposeEndUrls: List<String>

    /**
     * Non-null, so missing extras have to be an empty map.
     */
    var ext: Map<String, String>

    /**
     * Non-null, unlike admData, so every implementation must supply an instance.
     */
    var appInfo: AppInfo

    /**
     * Non-null, like appInfo.
     */
    var complianceInfo: ComplianceInfo

    var countDown: Int

    var picId: Int

    /**
     * Non-null list of Int codes; it may be empty.
     */
    var rewardAction: List<Int>

    /**
     * Expected to hold one of the ORDER_TYPE_ constants in the companion object.
     */
    var orderType: Int

    /**
     * 是否离线时是否展示该广告
     */
    var offlineShow: Boolean

    /**
     * A single non-null MatData, separate from the mats list.
     */
    var adLogo: MatData
    /**
     * Non-null, unlike the nullable transparent.
     */
    var mediaTransparency: String
    var appSize: Int

    /**
     * Read-only, so the implementation supplies the value and callers cannot set it.
     */
    val adSource: String

    var chainId: String

    /**
     * Read-only, like matSpec and adSource.
     */
    val uiType: Int

    /**
     * getTrackEventListFromItem selects by image position in this list, so the order of items
     * matters.
     */
    var subItems: List<Item>

    /**
     * 广告是否是视频相关的广告类型
     */
    fun isVideo(): Boolean

    /**
     * These are fixed codes, not ordinals. TRACK_TYPE_ jumps from 2 to 5 and then to 101–105, and
     * ORDER_TYPE_ runs 1–4 for orderType.
     */
    companion object {
        /**
         * ad is sales order
         */
        const val ORDER_TYPE_SALES_ORDER = 1

        /**
         * ad is supplement order
         */
        const val ORDER_TYPE_SUPPLEMENT_ORDER = 2

        /**
         * ad is test order
         */
        const val ORDER_TYPE_TEST_ORDER = 3

        /**
         * ad is operation order
         */
        const val ORDER_TYPE_OPERATION_ORDER = 4

        /**
         * 视频自渲染模板
         */
        const val TYPE_NOT_SHOW_LOGO = 0

        /**
         * 非视频自渲染模板
         */
        const val TYPE_SHOW_LOGO = 1

        /**
         * ue视频缓存
         */
        const val VIDEO_LTE_CANOT_CACHE = 0

        /**
         * ue视频不缓存
         */
        const val VIDEO_LTE_CAN_CACHE = 1

        /**
         * 曝光开始
         */
        const val TRACK_TYPE_EXPOSE_BEGIN = 1

        /**
         * 点击
         */
        const val TRACK_TYPE_CLICK = 2

        /**
         * 曝光结束
         */
        const val TRACK_TYPE_EXPOSE_END = 5

        /**
         * 视频开始
         */
        const val TRACK_TYPE_VIDEO_START = 101

        /**
         * 视频25%
         */
        const val TRACK_TYPE_VIDEO_PROGRESS_25 = 102

        /**
         * 视频50%
         */
        const val TRACK_TYPE_VIDEO_PROGRESS_50 = 103

        /**
         * 视频75%
         */
        const val TRACK_TYPE_VIDEO_PROGRESS_75 = 104

        /**
         * 视频结束
         */
        const val TRACK_TYPE_VIDEO_END = 105

        /**
         * webview方式打开H5
         */
        const val H5_OPEN_METHOD_WEBVIEW: Int = 0

        /**
         * browser方式打开H5
         */
        const val H5_OPEN_METHOD_BROWSER: Int = 1
    }
}
