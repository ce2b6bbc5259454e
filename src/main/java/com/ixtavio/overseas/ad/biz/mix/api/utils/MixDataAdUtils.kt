/*
 * Turns one raw ad record into an ordered list of jump candidates. Each candidate pairs a URL with
 * the event type, failure result and click-result type used when reporting that jump.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.biz.mix.api.RawAdData

object MixDataAdUtils {

    /**
     * One jump candidate: the URL and event type may be null, while the success result is fixed to
     * JUMP_SUCCESS for every instance.
     */
    class RawDataAdJumpInfo(
        val jumpUrl: String?,
        val jumpEventType: EventEnums.EventType?,
        val jumpFailResult: EventEnums.JumpResult,
        val clickResultType: EventEnums.ClickResultType
    ) {
        val jumpSucResult = (EventEnums.JumpResult.JUMP_SUCCESS)
    }

    /**
     * Always returns three entries in the order deeplink, download, target link, and keeps null
     * URLs instead of filtering them, so any entry can carry a null jumpUrl.
     */
    fun getRawDataAdJumpInfoList(rawAdData: RawAdData): List<RawDataAdJumpInfo> {
        val list = ArrayList<RawDataAdJumpInfo>()
        //deeplink
        list.add(
            RawDataAdJumpInfo(
                rawAdData.dplUrl,
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_ERR_DEEPLINK,
                EventEnums.ClickResultType.DEEP_LINK
            )
        )

        // download
        list.add(RawDataAdJumpInfo(rawAdData.edlUrl,
            EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
            EventEnums.JumpResult.JUMP_ERR_APP,
            EventEnums.ClickResultType.DOWNLOADER)
        )

        list.add(
            RawDataAdJumpInfo(rawAdData.tartUrl, EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
                EventEnums.JumpResult.JUMP_ERR_TARGET_URL,
                EventEnums.ClickResultType.WEB_URL
            )
        )
        return list
    }

}
