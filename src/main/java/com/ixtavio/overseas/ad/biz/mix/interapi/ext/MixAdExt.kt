/*
 * Writes one debug log line per house-ad event under a shared tag. Every public function here only
 * picks an event word and any extra text and hands them to log; none of them changes the ad or
 * reports anything.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ext

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * The house ads' event log lines: each names the event and the ad.
 */
private const val TAG = "OVERSEAS_AD:MIX_AD_EVENT"

/**
 * The line is built only while ad logging is on, so the ad's toString runs only then; e.g.
 * trackError(ad, 3, "x") logs "error code:3 message:x ad:" followed by the ad.
 */
private fun log(event: String, ad: Any, msg: String = "") {
    if (AdLogUtils.isAdLogOpen()) {
        AdLogUtils.d(TAG, "$event $msg ad:$ad")
    }
}

fun trackClick(ad: Any) = log("click", ad)
fun trackClose(ad: Any) = log("close", ad)
fun trackDismissed(ad: Any) = log("dismissed", ad)
fun trackExpose(ad: Any) = log("expose", ad)
fun trackError(ad: Any, code: Int, message: String?) = log("error", ad, "code:$code message:$message")
fun handleAdClick(ad: Any, actionArea: ActionArea) = log("click", ad, "area:$actionArea")
fun handleAdExpose(ad: Any) = log("expose", ad)
fun onAdExposed(ad: Any) = log("expose", ad)
fun onAdClicked(ad: Any, actionArea: ActionArea, msg: String) = log("click", ad, "area:$actionArea $msg")
fun logClick(ad: Any, actionArea: ActionArea, msg: String) = log("click", ad, "area:$actionArea $msg")
fun logExpose(ad: Any) = log("expose", ad)
fun logDebug(ad: Any, msg: String) = log("debug", ad, msg)
fun AbstractTemplateAd.markExposed() = log("expose", this)
fun AbstractTemplateAd.logActionArea(actionArea: ActionArea, msg: String) = log("action", this, "area:$actionArea $msg")
