/*
 * Single-method callback that tells whether a download succeeded; Kotlin callers can pass a
 * lambda.
 */
package com.ixtavio.overseas.ad.api

fun interface IDownloadResultCallback {
    fun onResult(isSuccess: Boolean)
}
