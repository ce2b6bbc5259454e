/*
 * Exposes config flags for ad tracking, region TC-string parsing, click control and retry
 * interval.
 */
package com.ixtavio.overseas.ad.api.delegate

interface ICloudJsonConfigDelegate {
    fun openEuropeanAdTracking(): Boolean

    fun enableTCStringRegionParsing(region: String): Boolean

    fun ignoreClickActionControl(): Boolean

    fun getRetryTrackTimeInterval() : Int
}
