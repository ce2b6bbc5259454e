/*
 * Reports the CMP layer display result, failure details and TCF consent strings.
 */
package com.ixtavio.overseas.ad.api.cmp

interface ICmpShowResultCallback {
    fun onShowSuccess()

    fun onFailure(errCode: Int, errMsg: String)

    fun onTCFDataReady(tcString: String, purposesConsent: String)
}
