package com.ixtavio.overseas.ad.api.delegate

import com.ixtavio.overseas.ad.api.IDownloadResultCallback
import com.ixtavio.overseas.ad.api.IResultCallback

/**
 * The app's handling of a click on a house-ad template: urls, downloads and their progress.
 */
interface IMixAdActionTemplateDelegate {
    /** When true, the SDK leaves all but opening urls to itself. */
    fun justDelegateExecuteBrowserWeb(): Boolean

    fun executeBrowserWeb(url: String?, adUrlType: AdUrlType, callback: IResultCallback)

    fun jumpDownloadDetail(detail: Detail, callback: IDownloadResultCallback)

    fun onDownloadStatus(downloadStatus: IDownloadStatus)

    fun onPause(pkg: String?)

    fun onStart(pkg: String?, placementId: String?, channel: String?, traceId: String?, appSize: Int)

    data class Detail(
        val downloadUrl: String,
        val pkg: String,
        val placementId: String,
        val channel: String,
        val traceId: String
    )
}
