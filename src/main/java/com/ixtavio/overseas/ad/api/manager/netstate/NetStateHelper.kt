/*
 * Gives the current network type string by asking NetworkStateManager.
 */
package com.ixtavio.overseas.ad.api.manager.netstate

object NetStateHelper {
    fun getNetTypeDetail(): String = NetworkStateManager.getCurrentNetTypeDetail()
}
