/*
 * Forwards SDK init checks to sdkInitConfigDelegate. With none set, canInit answers false for
 * every channel and region, and isGDPR answers false.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate

object SdkInitConfigDelegate : ISdkInitConfigDelegate{

    var sdkInitConfigDelegate: ISdkInitConfigDelegate? = null

    override fun canInit(context: Context?, channel: Int?, region: String?): Boolean {
        return sdkInitConfigDelegate?.canInit(context, channel, region) ?: false
    }

    override fun isGDPR(): Boolean {
        return sdkInitConfigDelegate?.isGDPR() ?: false
    }
}
