/*
 * Builds report strings for item and ad info by forwarding to reportInfoDelegate. When that is
 * unset, or returns null, each call returns an empty string.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.delegate.IReportInfoDelegate

object ReportInfoDelegate : IReportInfoDelegate {

    /**
     * Named differently from the delegate fields in the sibling objects; this is the field to
     * assign to enable report info.
     */
    var reportInfoDelegate: IReportInfoDelegate? = null

    override fun getItemInfo(extMap: Map<String, String>?): String {
        return reportInfoDelegate?.getItemInfo(extMap) ?: ""
    }

    override fun getAdInfo(event: ReportEvent, multipleAd: IBaseAd?): String {
        return reportInfoDelegate?.getAdInfo(event, multipleAd) ?: ""
    }

    override fun getAdInfo(event: ReportEvent, adDataList: List<IAdEntity>?): String {
        return reportInfoDelegate?.getAdInfo(event, adDataList) ?: ""
    }
}
