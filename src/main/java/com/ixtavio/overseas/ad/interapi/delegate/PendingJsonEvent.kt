package com.ixtavio.overseas.ad.interapi.delegate

import android.content.Context
import com.ixtavio.acs.st.STManager

/** A JSON event reported before the statistics SDK's init, sent when it completes. */
class PendingJsonEvent(
    private val context: Context?,
    private val json: String?,
    private val dataMap: Map<String, String>?
) : EventReportDelegateImpl.InitCompleteListener {

    override fun onInitComplete() {
        STManager.getInstance().onEvent(context, json, dataMap)
    }
}
