/*
 * Describes a failed ad request as an IErrorResult. The error code and message are fixed when the
 * object is built, and the caller fills in position, channel, request IDs, timing and strategy
 * details through setters afterwards. setStrategyInfo and setChannelPosInfoData both derive
 * posType and posStyle from strategy data, so whichever runs last decides them. getErrMsg returns
 * the full toString text, which lays out every field and adds an environment summary taken from
 * AppManager, network state and cached device IDs.
 */
package com.ixtavio.overseas.ad.cmn.base

import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.manager.netstate.NetStateHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

class ErrorResult(
    private val errCode: Int,
    private val errMsg: String?,
) : IErrorResult {
    /**
     * toString prints these defaults until a setter changes them: an unknown channel, empty
     * request IDs and the UNKNOW request type.
     */
    private var posId: String? = null
    private var channel: Int = Channel.UNKNOWN.value
    private var reqId: String = ""
    private var mediaReqId: String = ""
    private var chainId: String? = null
    private var costTime: Long = 0
    private var strategyInfo: String = ""
    private var adRequestType = AdRequestType.UNKNOW

    //adInfo
    private var posType = 0
    private var posStyle = 0
    private var placementId: String? = null

    override fun getPosId(): String? {
        return posId
    }

    override fun getErrCode(): Int {
        return errCode
    }

    /**
     * Returns the whole formatted description from toString rather than errMsg alone, so one
     * string holds the code, the IDs and the environment.
     */
    override fun getErrMsg(): String {
        return this.toString()
    }

    override fun getAdRequestType(): AdRequestType {
        return adRequestType
    }

    override fun getChannel(): Int {
        return channel
    }

    /**
     * The creative value reported is the stored posType.
     */
    override fun getCreative(): Int {
        return posType
    }

    override fun getAdReqId(): String {
        return reqId
    }

    /**
     * A null request ID is stored as an empty string, so getAdReqId and getReqId never return
     * null.
     */
    override fun setReqId(reqId: String?) {
        this.reqId = reqId ?: ""
    }

    override fun getMediaReqId(): String {
        return mediaReqId
    }

    override fun setMediaReqId(mediaReqId: String?) {
        this.mediaReqId = mediaReqId ?: ""
    }

    /**
     * Alias for getAdReqId.
     */
    override fun getReqId(): String {
        return getAdReqId()
    }

    override fun getChainId(): String? {
        return chainId
    }

    /**
     * Alias for getMediaReqId.
     */
    override fun getCustomReqId(): String {
        return getMediaReqId()
    }

    override fun getCostTime(): Long {
        return costTime
    }

    fun setPosId(posId: String?) {
        this.posId = posId
    }

    /**
     * Null maps to AdRequestType.UNKNOW, so getAdRequestType stays non-null.
     */
    fun setAdRequestType(adRequestType: AdRequestType?) {
        this.adRequestType = adRequestType ?: AdRequestType.UNKNOW
    }


    fun setCostTime(costTime: Long) {
        this.costTime = costTime
    }

    fun setChainId(chainId: String?) {
        this.chainId = chainId
    }

    fun setChannel(channel: Int) {
        this.channel = channel
    }

    override fun getPlacementId(): String? {
        return placementId
    }

    /**
     * Null becomes an empty string here, whereas setChannelPosInfoData copies the placement ID as
     * given.
     */
    fun setPlacementId(placementId: String?) {
        this.placementId = placementId ?: ""
    }

    fun setPosType(posType: Int) {
        this.posType = posType
    }

    fun setPosStyle(posStyle: Int) {
        this.posStyle = posStyle
    }

    /**
     * Stores the strategy's text for the report, then walks every channel entry. Each non-null
     * entry overwrites posType, posStyle and channel, so the last non-null entry wins: entries for
     * channel A and then channel B leave channel as B. A null argument sets strategyInfo to an
     * empty string and leaves the other fields as they were.
     */
    fun setStrategyInfo(posIdInfoData: PosIdInfoData?) {
        this.strategyInfo = posIdInfoData?.toString() ?: ""
        posIdInfoData?.let {
            if (it.channelPosInfoDataList != null) {
                for ((i, obj) in it.channelPosInfoDataList!!.withIndex()) {
                    val channelPosInfoData = obj as ChannelPosInfoData?
                    if (channelPosInfoData != null) {
                        posType = channelPosInfoData.posType
                        posStyle = channelPosInfoData.posStyle
                        channel = channelPosInfoData.channel
                    }
                }
            }
        }
    }

    /**
     * Copies posType, posStyle and placementId from a single channel entry and leaves channel
     * untouched; null input changes nothing.
     */
    fun setChannelPosInfoData(data: ChannelPosInfoData?) {
        data?.let {
            posType = it.posType
            posStyle = it.posStyle
            placementId = it.placementId
        }
    }

    /**
     * The thirteen %s slots match the thirteen arguments below in order, so adding a field means
     * changing both.
     */
    override fun toString(): String {
        val br = "\n"
        val format = "ErrorResult{\n" +
                "\tposId = %s,$br" +
                "\terrCode = %s,$br" +
                "\terrMsg = %s,$br" +
                "\tadRequestType = %s,$br" +
                "\tchannel = %s,$br" +
                "\tposType = %s,$br" +
                "\tposStyle = %s,$br" +
                "\treqId = %s,$br" +
                "\tmediaReqId = %s,$br" +
                "\tchainId = %s,$br" +
                "\tcostTime = %s,$br" +
                "\tstrategy info = %s,$br" +
                "\text info = %s\n}"
        // channel, posType and posStyle are stored as ints and turned into their proto enum names
        // here so the report is readable.
        val channelValue = Channel.fromValue(channel).toString()
        val posType = ChannelPlacement.PosType.fromValue(this.posType).toString()
        val posStyle = ChannelPlacement.PosStyle.fromValue(this.posStyle).toString()
        return String.format(format, posId, errCode, errMsg, adRequestType, channelValue, posType,
            posStyle, reqId, mediaReqId, chainId, costTime, strategyInfo, describeEnvironment())
    }

    /**
     * Returns an empty string when there is no application context. Otherwise it reads region,
     * brand, appId, the release flag and the package data from AppManager, so before
     * AppManager.init these appear as empty or null.
     */
    private fun describeEnvironment(): String {
        val context = ContextHelper.getAppContext() ?: return ""
        val builder = StringBuilder()
        builder.append("{ region:").append(AppManager.instance.region)
            .append(", brand is ").append(AppManager.instance.brand)
            .append(", ad init appId: ").append(AppManager.instance.appId)
            .append(",\n     netType: ").append(NetStateHelper.getNetTypeDetail())
            .append(",\n     is dev sdk: ").append(!AppManager.instance.isRelease)
            .append(",\n     gaid: ").append(IdUtil.getGAIDFromCache())
            .append(",\n     duid: ").append(IdUtil.getDUIDFromCache())
            .append(",\n     sdkVersion: ").append(CmnUtils.getSdkVerName())
            .append(",\n     app packageName: ").append(AppManager.instance.appInfoData?.pkgName)
            .append(",\n     app version: ").append(AppManager.instance.appInfoData?.verName)
            .append(" }")

        return builder.toString()
    }
}
