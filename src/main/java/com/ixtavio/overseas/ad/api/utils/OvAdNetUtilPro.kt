/*
 * Sets the net layer's global parameters, a NetInitParam carrying the SDK's user agent, on the
 * first call only. Later calls return at once.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.st.net.api.NetInitParam
import com.ixtavio.ad.st.net.impl.NetGlobalParamHelper

/** Sets the net layer's defaults once, at SDK init. */
object OvAdNetUtilPro {

    @Volatile
    private var inited = false

    @JvmStatic
    @Synchronized
    fun initIfNeed() {
        // The check runs under the method's lock, so concurrent first calls set the parameters
        // just once.
        if (inited) return
        NetGlobalParamHelper.netInitParam = NetInitParam(userAgent = AdCmnUtils.getUserAgent())
        inited = true
    }
}
