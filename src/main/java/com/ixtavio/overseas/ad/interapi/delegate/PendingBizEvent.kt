package com.ixtavio.overseas.ad.interapi.delegate

import android.content.Context
import com.ixtavio.acs.st.STManager

/** A business event reported before the statistics SDK's init, sent when it completes. */
class PendingBizEvent(
    private val context: Context?,
    private val dataMap: Map<String, String>?,
    private val biz: String?,
    private val bizTrace: String?
) : EventReportDelegateImpl.InitCompleteListener {

    override fun onInitComplete() {
        STManager.getInstance().onEvent(context, dataMap, biz, bizTrace)
    }
}
