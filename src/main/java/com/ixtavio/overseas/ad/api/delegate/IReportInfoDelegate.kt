/*
 * Turns ads or extension maps into report strings for events.
 */
package com.ixtavio.overseas.ad.api.delegate

import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.ReportEvent

interface IReportInfoDelegate {
    fun getAdInfo(event: ReportEvent, multipleAd: IBaseAd?): String

    fun getAdInfo(event: ReportEvent, adDataList: List<IAdEntity>?): String

    /**
     * Only this method may return null; both getAdInfo overloads return non-null strings.
     */
    fun getItemInfo(extMap: Map<String, String>?): String?
}
