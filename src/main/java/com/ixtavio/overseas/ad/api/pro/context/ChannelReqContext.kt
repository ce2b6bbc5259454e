/*
 * Holds the state for one channel's ad request: channel and position info, request params, a
 * record map of LoaderRecord lists, a start time and a free-form ext map. The base context's posId
 * comes from requestAdParams. copyWith gives the copy new top-level record and ext maps. Values go
 * into ext with putExt and come back out, type-checked, with getValue.
 */
package com.ixtavio.overseas.ad.api.pro.context

import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

data class ChannelReqContext(
    val reqTag: String,
    val channelInfo: ChannelPosInfoData,
    val requestAdParams: ReqNativeAdParams,
    val posIdInfoData: PosIdInfoData,
    val record: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = mutableMapOf(),
    val startTime: Long = System.currentTimeMillis(),
    val ext: MutableMap<String, Any> = mutableMapOf()
) : BaseReqContext(requestAdParams.posId) {

    fun copyWith(
        reqTag: String = this.reqTag,
        channelInfo: ChannelPosInfoData = this.channelInfo,
        requestAdParams: ReqNativeAdParams = this.requestAdParams,
        posIdInfoData: PosIdInfoData = this.posIdInfoData,
        record: MutableMap<String, MutableList<BaseChannelLoaderPro.LoaderRecord>> = this.record.toMutableMap(),
        startTime: Long = this.startTime,
        ext: MutableMap<String, Any> = this.ext.toMutableMap()
    ): ChannelReqContext {
        // Each new instance builds its own lazy taskTracker, so the copy does not share the
        // original's tracker.
        return ChannelReqContext(reqTag, channelInfo, requestAdParams, posIdInfoData, record, startTime, ext)
    }

    companion object {
        @Suppress("UNUSED")
        object CommonExtKey {
            const val PRELOAD_WHEN_INIT_STG = "preloadWhenInitStg"
            const val PRELOAD_WHEN_INIT_START_TYPE = "preloadWhenInitStartType"
            const val PRELOAD_WHEN_INIT_START_DELAY_TIME = "preloadWhenInitStartDelayTime"
        }
    }

    fun putExt(key: String, value: Any) {
        ext.put(key, value)
    }


    /**
     * Reified T lets the is-check test the real type. A missing key, or a key that holds a String
     * when read with defaultV 0L, returns the default.
     */
    inline fun <reified T : Any> getValue(key: String, defaultV: T): T {
        val tv = ext.get(key)
        return if (tv != null && tv is T) {
            tv
        } else {
            defaultV
        }
    }

}
