/*
 * Reads the network operator from TelephonyManager; a null context, a missing service or any
 * exception gives an empty string.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc.tel

import android.content.Context
import android.telephony.TelephonyManager

object TelMgrTool {

    /** MCC+MNC of the registered network ("" without one). */
    @JvmStatic
    fun getNetOperator(context: Context?): String = try {
        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperator ?: ""
    } catch (e: Exception) {
        ""
    }
}
