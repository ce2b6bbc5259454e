/*
 * Implements ICloudJsonConfigDelegate as a singleton by forwarding each call straight to
 * CloudJsonConfigUtil, adding nothing but a fixed argument for the retry interval.
 */
package com.ixtavio.overseas.ad.strategy.api.delegate

import com.ixtavio.overseas.ad.api.delegate.ICloudJsonConfigDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

object CloudJsonConfigDelegateImpl : ICloudJsonConfigDelegate {

    override fun ignoreClickActionControl(): Boolean {
        return CloudJsonConfigUtil.ignoreClickActionControl
    }

    override fun getRetryTrackTimeInterval(): Int {
        // The argument 10 * 60 * 1000 evaluates to 600000 and is handed to the utility unchanged.
        return CloudJsonConfigUtil.getRetryTrackTimeInterval(10 * 60 * 1000)
    }

    override fun openEuropeanAdTracking(): Boolean {
        return CloudJsonConfigUtil.openEuropeanAdTracking()
    }

    override fun enableTCStringRegionParsing(region: String): Boolean {
        return CloudJsonConfigUtil.enableTCStringRegionParsing(region)
    }
}
