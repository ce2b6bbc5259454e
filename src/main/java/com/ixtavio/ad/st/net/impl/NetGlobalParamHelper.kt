package com.ixtavio.ad.st.net.impl

import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.st.net.api.NetInitParam

object NetGlobalParamHelper {

    @Volatile
    var netInitParam = NetInitParam()

    /** The configured user agent, else the system's. */
    fun getDefaultUA(): String = netInitParam.userAgent.ifEmpty { AdCmnUtils.getUserAgent() }
}
