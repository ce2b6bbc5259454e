/*
 * Builds a fallback strategy address from a region code alone, with no remote configuration. The
 * region picks a host fragment. That fragment is turned into bytes and joined with fixed byte
 * pieces held by StrategyConfig to form the URL.
 */
package com.ixtavio.overseas.ad.strategy

import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.overseas.ad.strategy.interapi.StrategyConfig

object LocalHostUtil {

    /**
     * Matching is exact and case-sensitive, so a lowercase code such as "id" falls to the else
     * branch and gets "f.ads".
     */
    private fun getHostParam(region: String): String {
        return when (region) {
            "ID" -> {
                "id.ads"
            }
            "IN" -> {
                "in.ads"
            }
            "KH" -> {
                "kh.ads"
            }
            "MM" -> {
                "mm.ads"
            }
            "MY" -> {
                "my.ads"
            }
            "PH" -> {
                "ph.ads"
            }
            "RU" -> {
                "ads-ru"
            }
            "SG" -> {
                "sg.ads"
            }
            "TH" -> {
                "th.ads"
            }
            "TW" -> {
                "tw.ads"
            }
            "VN" -> {
                "vn.ads"
            }
            else -> {
                "f.ads"
            }
        }
    }

    fun getFetchStrategyUrl(region: String): String {
        // No-ad regions get an empty address, which hasAdStrategyUrl treats as no local strategy.
        if (AdRegionUtil.isNoAdRegion(region)) {
            return ""
        }
        // The GDPR check runs before the per-region table, so any GDPR region gets "ads-fr"
        // whatever the table holds for it.
        var strategyQueryParam = if (AdRegionUtil.isGdprRegion(region)) "ads-fr" else getHostParam(region)

        if (strategyQueryParam.isEmpty()) {
            return "";
        }
        val host = StrategyConfig.string2Bytes(strategyQueryParam);
        // The pieces are joined in the order h, a, host, c, p, so the region fragment sits in the
        // middle of the result.
        val url = StrategyConfig.connectByte(StrategyConfig.h, StrategyConfig.a, host, StrategyConfig.c, StrategyConfig.p);
        return url;
    }
}
