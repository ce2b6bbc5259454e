/*
 * Debug hook contract: init takes a context, and onProcessActivity receives each activity to
 * process.
 */
package com.ixtavio.overseas.ad.api.debug

import android.app.Activity
import android.content.Context

/**
 * 调试管理器：由 OvAdDebugManager 按类名加载
 */
interface IDebugManager {
    fun init(context: Context)

    /**
     * 处理调试悬浮按钮
     */
    fun onProcessActivity(activity: Activity)
}
