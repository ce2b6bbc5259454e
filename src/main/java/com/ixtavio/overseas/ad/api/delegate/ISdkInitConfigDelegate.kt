package com.ixtavio.overseas.ad.api.delegate

import android.content.Context

/**
 * Whether a channel's SDK may start in a region, and whether GDPR applies.
 */
interface ISdkInitConfigDelegate {
    fun canInit(context: Context?, channel: Int?, region: String?): Boolean

    fun isGDPR(): Boolean
}
