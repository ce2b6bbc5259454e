/*
 * Forwards frequency checks and records to a delegate set at runtime. While none is set, exposure
 * times and strategy updates are dropped and every request is allowed.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import android.util.ArrayMap
import com.ixtavio.overseas.ad.api.delegate.IAdFrequencyDelegate
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object AdFrequencyDelegate : IAdFrequencyDelegate {
    private var delegate: IAdFrequencyDelegate? = null

    fun setDelegate(delegate: IAdFrequencyDelegate?) {
        this.delegate = delegate
    }

    /**
     * With no delegate there is no cap.
     */
    override fun canRequestAd(context: Context?, posIdInfoData: PosIdInfoData?): Boolean {
        return delegate?.canRequestAd(context, posIdInfoData) ?: true
    }

    /**
     * Exposure times are kept only by the delegate, so calls made before setDelegate are lost.
     */
    override fun recordAdExpTime(context: Context?, posId: String?) {
        delegate?.recordAdExpTime(context, posId)
    }

    override fun updateAdFrequencyFromStg(posIdInfoDataMap: ArrayMap<String, PosIdInfoData>?) {
        delegate?.updateAdFrequencyFromStg(posIdInfoDataMap)
    }
}
