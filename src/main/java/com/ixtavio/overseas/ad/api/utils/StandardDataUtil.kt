/*
 * Builds, from one StandardData, an ordered list of three jump candidates: deep link, then app
 * download, then target URL. Each candidate pairs its URL with the event type, failure result and
 * click result type to report for that route. The success result is JUMP_SUCCESS for all three.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.entity.StandardData

object StandardDataUtil {


    /**
     * jumpSucResult is declared in the class body, so Kotlin leaves it out of equals, hashCode,
     * copy and toString.
     */
    data class StandardDataJumpInfo(val jumpUrl:String, val jumpEventType: EventEnums.EventType, val jumpFailResult: EventEnums.JumpResult, val clickResultType: EventEnums.ClickResultType) {
        val jumpSucResult: EventEnums.JumpResult = EventEnums.JumpResult.JUMP_SUCCESS
    }




    /**
     * No URL is filtered here. Each entry is added with its URL as given, even an empty one, so
     * callers always receive exactly three entries in this order.
     */
    fun getStandardDataJumpInfoList(standardData: StandardData): MutableList<StandardDataJumpInfo> {
        val infoList = mutableListOf<StandardDataJumpInfo>()
        val  dplInfo =
            StandardDataJumpInfo(
                standardData.dplUrl,
                EventEnums.EventType.EVENT_TYPE_DEEPLINK,
                EventEnums.JumpResult.JUMP_ERR_DEEPLINK,
                EventEnums.ClickResultType.DEEP_LINK)
        infoList.add(dplInfo)
        val  edlInfo =
            StandardDataJumpInfo(
                standardData.edlUrl,
                EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                EventEnums.JumpResult.JUMP_ERR_APP,
                EventEnums.ClickResultType.DOWNLOADER)
        infoList.add(edlInfo)
        val  tartInfo =
        StandardDataJumpInfo(
            standardData.tartUrl,
            EventEnums.EventType.EVENT_TYPE_TARGET_LINK,
            EventEnums.JumpResult.JUMP_ERR_TARGET_URL,
            EventEnums.ClickResultType.WEB_URL)
        infoList.add(tartInfo)
        return infoList
    }

}
