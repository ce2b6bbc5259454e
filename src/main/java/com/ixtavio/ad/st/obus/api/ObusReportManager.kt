package com.ixtavio.ad.st.obus.api

import android.content.Context
import com.ixtavio.ad.st.obus.interapi.ObusReportManagerImpl
import org.json.JSONException

/**
 * Public entry point; every call is passed unchanged to the internal ObusReportManagerImpl.
 */
object ObusReportManager : IObusReportManager {

    /**
     * 初始化服务
     * @param context Application Context
     * @param region OBus服务地区，传入空使用默认服务区域
     */
    override fun init(context: Context, region: String?) {
        ObusReportManagerImpl.init(context, region)
    }

    /**
     * 上报行为事件
     * @param context ApplicationContext
     * @param eventMap 行为事件键值对参数
     */
    @Throws(JSONException::class)
    override fun onEvent(context: Context, eventMap: Map<String, String>) {
        ObusReportManagerImpl.onEvent(context, eventMap)
    }
}
