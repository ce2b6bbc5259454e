/*
 * Receives whether a jump succeeded. On success it forwards JUMP_SUCCESS to the target-link
 * callback. On failure it hands the target URL to the system-browser path and passes the same
 * callback along.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity

internal class JumpCallback(
    private val targetLinkCallback: (EventEnums.JumpResult) -> Unit,
    private val context: Context,
    private val targetUrl: String,
    private val adData: IAdEntity
) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        if (b) {
            //jump succ
            targetLinkCallback(EventEnums.JumpResult.JUMP_SUCCESS)
        } else {
            MixAdClickActionUtil.useSystemBrowser(context, targetUrl, adData, targetLinkCallback)
        }
    }
}
