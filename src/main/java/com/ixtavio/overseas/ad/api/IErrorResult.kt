/*
 * Describes a failed load: its code and message, plus the request, slot and channel ids and the
 * cost time. Only the two request ids have setters; every other value is read-only.
 */
package com.ixtavio.overseas.ad.api

/**
 * Why a load failed, and for which request.
 */
interface IErrorResult {
    fun getErrCode(): Int

    fun getErrMsg(): String

    fun getPosId(): String?

    fun getChannel(): Int

    fun getCreative(): Int

    fun getPlacementId(): String?

    fun getAdRequestType(): AdRequestType

    fun getReqId(): String

    fun setReqId(reqId: String?)

    fun getAdReqId(): String

    fun getMediaReqId(): String

    fun setMediaReqId(mediaReqId: String?)

    fun getCustomReqId(): String

    fun getChainId(): String?

    fun getCostTime(): Long
}
