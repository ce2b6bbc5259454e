/*
 * Forwards cloud JSON config queries to an assignable delegate. With none set, it answers with
 * fixed fallbacks: TC string region parsing off, European ad tracking on, a retry interval of
 * 600000 and click-action control ignored.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.delegate.ICloudJsonConfigDelegate

object CloudJsonConfigDelegate : ICloudJsonConfigDelegate {

    var delegate: ICloudJsonConfigDelegate? = null

    override fun enableTCStringRegionParsing(region: String): Boolean {
        return delegate?.enableTCStringRegionParsing(region) ?: false
    }

    override fun openEuropeanAdTracking(): Boolean {
        return delegate?.openEuropeanAdTracking() ?: true
    }

    override fun getRetryTrackTimeInterval(): Int {
        return delegate?.getRetryTrackTimeInterval() ?: 600000
    }

    override fun ignoreClickActionControl(): Boolean {
        return delegate?.ignoreClickActionControl() ?: true
    }
}
