/*
 * Answers top-activity questions through a delegate set at runtime, and answers false to both
 * questions while none is set.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.delegate.ITopActivityCheckDelegate

object TopActivityCheckDelegate : ITopActivityCheckDelegate {
    private var delegate: ITopActivityCheckDelegate? = null

    fun setTopActivityAdsDelegate(delegate: ITopActivityCheckDelegate?) {
        this.delegate = delegate
    }

    override fun topActivityIsFullScreenAd(): Boolean = delegate?.topActivityIsFullScreenAd() ?: false

    override fun topActivityIsOpenAd(): Boolean = delegate?.topActivityIsOpenAd() ?: false
}
