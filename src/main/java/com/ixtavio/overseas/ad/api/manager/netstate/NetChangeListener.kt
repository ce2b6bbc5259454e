/*
 * Callback told the network's availability and its type string on each network change.
 */
package com.ixtavio.overseas.ad.api.manager.netstate

interface NetChangeListener {
    fun onNetChange(isNetAvailable: Boolean, netType: String)
}
