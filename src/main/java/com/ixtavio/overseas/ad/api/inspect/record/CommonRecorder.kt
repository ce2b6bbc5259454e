package com.ixtavio.overseas.ad.api.inspect.record

import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * Hands common records (the cloud-config results) to the debug tool's record; does nothing when
 * OvAdDebugManager provides none.
 */
object CommonRecorder {
    private const val TAG = "CommonRecorder"

    fun record(type: String, infos: Map<String, Any?>) {
        try {
            OvAdDebugManager.debugCommonInfoRecord?.record(type, infos)
        } catch (e: Throwable) {
            AdLogUtils.e(TAG, "[record] Failed to record $type", e)
        }
    }
}
