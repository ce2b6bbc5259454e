package com.ixtavio.overseas.ad.api.delegate

/**
 * Whether the activity on top is a full-screen or app-open ad.
 */
interface ITopActivityCheckDelegate {
    fun topActivityIsFullScreenAd(): Boolean

    fun topActivityIsOpenAd(): Boolean
}
