/*
 * Stands in as the loader for a channel that has no real implementation. Every pipeline step from
 * building the request to transforming ads throws a ChannelException that carries
 * CHANNEL_UN_SUPPORT and the channel, so any request routed here fails at the first step it
 * reaches. Of the overrides shown, only getTag and getReportShowData return normally.
 */
package com.ixtavio.overseas.ad.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class UnSupportChannelLoader(channel: Int) :
    BaseChannelLoaderPro<Any, Any, Any>(channel) {

    private val tag = "UnSupportChannelLoader"

    /**
     * Builds a new exception on each call and passes the channel twice, once as its string form
     * and once as the raw int.
     */
    private fun genUnSupportChannelException(): ChannelException {
        return ChannelException(ResponseErr.Show.Common.L2.CHANNEL_UN_SUPPORT, channel.toString(), channel)
    }

    override fun getTag(): String {
        return tag
    }

    override fun buildRequest(channelReqContext: ChannelReqContext): Any {
        throw genUnSupportChannelException()

    }

    override fun dataPersistence(channelReqContext: ChannelReqContext, response: Any, ad: Any) {
        throw genUnSupportChannelException()
    }

    override fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: Any, ad: Any) {
        throw genUnSupportChannelException()
    }

    override fun filterAd(channelReqContext: ChannelReqContext, ad: Any) {
        throw genUnSupportChannelException()
    }

    override fun getReportShowData(channelReqContext: ChannelReqContext, ad: Any?): Pair<IMultipleAd, String>? {
        // Returns null, so asking for show-report data for this channel yields nothing instead of
        // an exception.
        return null
    }

    override fun initChannel(channelReqContext: ChannelReqContext) {
        // Goes through verifyChannel, so initialisation fails with the same unsupported-channel
        // exception as every other step.
        verifyChannel()
    }

    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: Any) {

        throw genUnSupportChannelException()
    }

    override fun parseData(channelReqContext: ChannelReqContext, response: Any): Any {

        throw genUnSupportChannelException()
    }

    override fun requestAd(channelReqContext: ChannelReqContext, request: Any): Any {

       throw genUnSupportChannelException()
    }

    override fun transformAd(channelReqContext: ChannelReqContext, ad: Any): List<IMultipleAd> {
        throw genUnSupportChannelException()
    }

    override fun verifyChannel() {
        throw genUnSupportChannelException()
    }
}
