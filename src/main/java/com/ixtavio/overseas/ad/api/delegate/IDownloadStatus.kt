/*
 * Download progress callback: a status code, the progress and the percentage already downloaded.
 */
package com.ixtavio.overseas.ad.api.delegate

interface IDownloadStatus {
    fun onChange(status: Int, progress: Int, alreadyDownPercent: Float)
}
