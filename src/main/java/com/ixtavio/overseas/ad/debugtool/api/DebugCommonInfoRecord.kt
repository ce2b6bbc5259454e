package com.ixtavio.overseas.ad.debugtool.api

import com.ixtavio.overseas.ad.api.inspect.record.IDebugCommonInfoRecord
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The debug tool's common records (the cloud-config results), by type, in the order they come.
 * Loaded by name by OvAdDebugManager.
 */
object DebugCommonInfoRecord : IDebugCommonInfoRecord {
    private const val TAG = "DebugCommonInfoRecord"

    val commonInfoRecords: MutableList<Pair<String, Map<String, Any?>>> = CopyOnWriteArrayList()

    override fun record(type: String, infos: Map<String, Any?>) {
        commonInfoRecords.add(type to infos.toMap())
        AdLogUtils.d(TAG, "$type: $infos")
    }
}
