// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: a loaded ad.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getPlacement();

    double getRevenue();

    MaxNativeAd getNativeAd();
}
