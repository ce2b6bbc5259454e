/*
 * Wraps a value with an error code, where 0 means success.
 */
package com.heytap.ads

data class ResultData<T>(
    val data: T,
    val errorCode: Int,
    val errorMsg: String
) {

    companion object{
        val SUC_CODE = 0

        val UNKNOE_CODE = -1

    }

}
