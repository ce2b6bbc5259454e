/*
 * Runs after the screen-unlock step of a market download. When unlocked, it opens pair.first as a
 * deep link through ActionUtils.executeDeepLink and hands the boolean outcome to the download
 * callback, or false if the attempt throws. When still locked, it reports JUMP_ERR_SCREEN_UNLOCK
 * itself and never calls the callback. A summary line is logged on both paths.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import android.text.TextUtils
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IDownloadResultCallback
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

internal class OppoMarketDownloadCallback(
    private val pair: Pair<String, String>,
    private val context: Context,
    private val logPrefix: String,
    private val callback: IDownloadResultCallback,
    private val eventId: String,
    private val entity: IAdEntity,
    private val marketPkgName: String?,
): Function1<Boolean, Unit>{
    override fun invoke(p1: Boolean) {
            var jumpOppoMarketSuccess = false
            if (p1) {
                //通知结果为成功
                try {
                    // An empty pair.first skips the attempt, so the callback still receives false
                    // rather than nothing.
                    if (!TextUtils.isEmpty(pair.first)) {
                        AdLogUtils.d(
                            MixAdClickActionUtil.TAG,
                            "downloadAppByOppoMarket ==> executeDeepLink:${pair.first}"
                        )
                        jumpOppoMarketSuccess = ActionUtils.executeDeepLink(context, pair.first)
                    } else {
                        AdLogUtils.w(
                            MixAdClickActionUtil.TAG,
                            "downloadAppByOppoMarket ==> edlUrl is empty!"
                        )
                    }
                    AdLogUtils.d(MixAdClickActionUtil.TAG, "$logPrefix \n ActionUtils.executeDeepLink ===> $jumpOppoMarketSuccess")
                    callback.onResult(jumpOppoMarketSuccess)
                } catch (e: Exception) {
                    AdLogUtils.w(MixAdClickActionUtil.TAG, "$logPrefix \nopen oppo market exception !!", e)
                    // An exception raised during the attempt reaches the callback as a false
                    // result instead of propagating.
                    callback.onResult(false)
                }
            } else {
                val result = EventEnums.JumpResult.JUMP_ERR_SCREEN_UNLOCK
                // The locked path reports here because the callback is not invoked. This call
                // passes true as the last argument where UnlockDownloadCallback passes false.
                MixAdClickActionUtil.reportDownload(
                    eventId, result, entity, true
                )
                // Only this path passes pair.second on to reporting; the unlocked path uses
                // pair.first alone.
                MixAdClickActionUtil.reportClickEvent(
                    eventId, EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD,
                    result, EventEnums.ClickResultType.DOWNLOADER, entity,
                    pair.second
                )
            }
        AdLogUtils.i(MixAdClickActionUtil.TAG,
            "$logPrefix \n" +
                    "marketPkgName :${marketPkgName} \n" +
                    "unlockAndAction:$p1" +
                    "\njumpOppoMarketSuccess:${jumpOppoMarketSuccess}"
        )
    }

}
