/*
 * Receives the CMP initialization outcome: success, or an error code with a message.
 */
package com.ixtavio.overseas.ad.api.cmp

interface ICmpInitCallback {
    fun onInitSuccess()

    fun onInitErr(errCode: Int, errMsg: String)
}
