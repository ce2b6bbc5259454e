/*
 * Logs each paid-revenue event that AppLovin MAX reports, tagged with the ad position id fixed at
 * construction.
 */
package com.ixtavio.overseas.ad.third.api.pro

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger

class ApplovinAdRevenueListener(val posId: String) : MaxAdRevenueListener {

    override fun onAdRevenuePaid(maxAd: MaxAd) {
        // Only logs; revenue, network, ad unit and placement are read from the MaxAd.
        OverseasAdLoaderLogger.d("ApplovinAdRevenueListener", "Applovin onAdRevenuePaid posId: $posId" + "USD>>" + maxAd.revenue +
                ", NetworkName>>" + maxAd.networkName + ", AdUnitId>>" + maxAd.adUnitId + ", Placement>>" + maxAd.placement)
    }

}
