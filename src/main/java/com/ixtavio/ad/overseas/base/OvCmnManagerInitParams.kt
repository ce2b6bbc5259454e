/*
 * The values OvCmnManger init receives and keeps.
 */
package com.ixtavio.ad.overseas.base

import android.content.Context
import com.ixtavio.ad.overseas.base.delegate.ILogDelegate

class OvCmnManagerInitParams(
    val context: Context,
    val appId: String,
    val brand: String,
    val region: String,
    val logDelegate: ILogDelegate?
) {
    /**
     * The text leaves out context and logDelegate; OvCmnManger logs this text on init.
     */
    override fun toString(): String = "OvCmnManagerInitParams(appId=$appId, brand=$brand, region=$region)"
}
