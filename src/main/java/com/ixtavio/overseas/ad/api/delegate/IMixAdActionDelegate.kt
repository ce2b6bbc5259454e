package com.ixtavio.overseas.ad.api.delegate

import com.ixtavio.overseas.ad.api.IResultCallback

/**
 * The app's handling of a house-ad click: opening urls and the store's download page.
 */
interface IMixAdActionDelegate {
    fun executeBrowserWeb(url: String?, adUrlType: AdUrlType, callback: IResultCallback)

    fun jumpDownloadDetail(pkg: String?, placementId: String?, channel: String?, traceId: String?): Boolean

    fun onDownloadImpl(pkg: String?, placementId: String?, channel: String?, traceId: String?, appSize: Int)

    fun onCTAStatusChanged(status: Int)
}
