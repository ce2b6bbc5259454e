/*
 * Decides whether the app runs in sell mode, letting a cloud config flag override the device
 * check, and keeps the first answer for later calls.
 */
package com.ixtavio.overseas.ad.strategy.utils

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.utils.SellModeUtil
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

object SellModeWithCloudConfigUtil {

    private const val TAG = "SellModeWithCloudConfigUtil"
    /**
     * Null means not yet computed; once set, it is never reset.
     */
    private var sellMode: Boolean? = null

    fun checkIsSellMode(context: Context?): Boolean {
        if (sellMode == null) {
            val skipSellMode = CloudJsonConfigUtil.skipSellMode()
            val isSellMode = SellModeUtil.isSellMode(context)
            OverseasAdLoaderLogger.d(
                TAG,
                "checkIsSellMode,skipSellMode:$skipSellMode,isSellMode:$isSellMode"
            )
            // When the cloud flag skips sell mode, the answer is false whatever the device says.
            // After caching, the context passed on later calls is ignored.
            sellMode = if (skipSellMode) false else isSellMode
        }
        return sellMode!!
    }
}
