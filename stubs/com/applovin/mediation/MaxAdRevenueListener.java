// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: the revenue callback of a shown ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
