/*
 * The sink contract for SDK events, which EventReportDelegate forwards to once it is set. Events
 * arrive as flat maps or as JSON merged with maps, and delivery can be paused and resumed.
 */
package com.ixtavio.ad.overseas.base.delegate

import android.content.Context

/** Where the SDK's events go (the statistics side implements it). */
interface IEventReport {
    fun onEvent(context: Context?, dataMap: Map<String, String>?)

    fun onEvent(context: Context?, dataMap: Map<String, String>?, biz: String?, bizTrace: String?)

    fun onEvent(context: Context?, json: String?, dataMap: Map<String, String>?)

    fun onEventWithReturn(context: Context?, json: String?, dataMap: Map<String, String>?): String

    fun pause(context: Context?)

    fun resume(context: Context?)
}
