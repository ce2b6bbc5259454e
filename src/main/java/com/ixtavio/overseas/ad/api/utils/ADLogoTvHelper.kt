/*
 * Fills the logo text: a view that is not a TextView is ignored, and the text is the network's
 * content or "Ad". An erid is appended, and the page opens in a browser on click, only when
 * allowed in the device's region; the browser result is ignored.
 */
package com.ixtavio.overseas.ad.api.utils

import android.view.View
import android.widget.TextView
import com.ixtavio.overseas.ad.cmn.base.AppManager

/**
 * Fills an ad's logo text view from its ADLogoParams.
 */
object ADLogoTvHelper {

    private const val AD = "Ad"
    private const val REGION_RUSSIA = "RU"

    @JvmStatic
    fun setAdLogoTvInfo(view: View?, params: ADLogoParams) {
        val textView = view as? TextView ?: return
        val inRussia = REGION_RUSSIA.equals(AppManager.instance.region, true)
        val base = params.content?.takeIf { it.isNotEmpty() } ?: AD
        // Example: content null and erId "abc" with onlyShowInRussia false give "Ad · erid: abc".
        // The region check ignores case.
        textView.text = if (!params.erId.isNullOrEmpty() && (inRussia || !params.onlyShowInRussia)) {
            "$base · erid: ${params.erId}"
        } else base
        params.url?.takeIf { it.isNotEmpty() && (inRussia || !params.onlyShowInRussia) }?.let { url ->
            textView.setOnClickListener { ActionUtils.executeBrowserWeb(url, com.ixtavio.overseas.ad.api.delegate.AdUrlType.URL_NORMAL) { _, _ -> } }
        }
    }
}
