package com.ixtavio.ad.st.obus.api

import android.content.Context
import org.json.JSONException

/**
 * OBus 行为埋点上报
 */
interface IObusReportManager {

    /**
     * 初始化服务
     * @param context
     * @param region OBus服务地区，传入空使用默认服务区域
     */
    fun init(context: Context, region: String?)

    /**
     * 上报行为事件
     * @param context ApplicationContext
     * @param eventMap 行为事件键值对参数
     */
    @Throws(JSONException::class)
    fun onEvent(context: Context, eventMap: Map<String, String>)
}
