// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: the text assets of a native ad.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    public String getTitle() {
        return "Test ad";
    }

    public String getBody() {
        return "Test ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "AppLovin";
    }
}
