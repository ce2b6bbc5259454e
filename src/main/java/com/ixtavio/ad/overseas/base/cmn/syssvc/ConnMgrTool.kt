/*
 * Reads the active network from ConnectivityManager to tell whether it is connected and to give
 * its kind as a short label. A null context, a missing service or a disconnected network all count
 * as no network.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object ConnMgrTool {

    /** Whether the active network is connected. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetAvailable(context: Context?): Boolean =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true

    /** The active network: "wifi", "2g", "3g", "4g", "5g", "unknown" (other kinds) or "none". */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetEnv(context: Context?): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "none"
        val info = cm.activeNetworkInfo
        // A network that is present but not connected is reported as "none", the same as having no
        // network.
        if (info == null || !info.isConnected) return "none"
        return when (info.type) {
            // Ethernet is reported as "wifi".
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2g"
                // IWLAN counts as 4g.
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4g"
                TelephonyManager.NETWORK_TYPE_NR -> "5g"
                // Only the explicit unknown subtype gives "unknown"; any mobile subtype not
                // listed, such as UMTS or HSPA, falls through to "3g".
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> "unknown"
                else -> "3g"
            }
            else -> "unknown"
        }
    }
}
