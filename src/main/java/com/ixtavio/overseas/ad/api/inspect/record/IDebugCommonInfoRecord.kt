/*
 * Defines the hook that CommonRecorder forwards each typed key-value record to.
 */
package com.ixtavio.overseas.ad.api.inspect.record

/**
 * 调试通用信息记录（如云控配置结果），由 OvAdDebugManager 按类名加载
 */
interface IDebugCommonInfoRecord {
    fun record(type: String, infos: Map<String, Any?>)
}
