package com.ixtavio.overseas.ad.interapi.delegate

import android.content.Context
import com.ixtavio.acs.st.STManager

/** An event reported before the statistics SDK's init, sent when it completes. */
class PendingContextEvent(
    private val context: Context?,
    private val dataMap: Map<String, String>?
) : EventReportDelegateImpl.InitCompleteListener {

    override fun onInitComplete() {
        STManager.getInstance().onEvent(context, dataMap)
    }
}
