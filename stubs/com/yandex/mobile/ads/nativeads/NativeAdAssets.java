// Stand-in for the Yandex Mobile Ads SDK, an ad service not rebuilt here: the text assets of a native ad.
package com.yandex.mobile.ads.nativeads;

public class NativeAdAssets {
    public String getTitle() {
        return "Test ad";
    }

    public String getBody() {
        return "Test ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getSponsored() {
        return "Yandex";
    }
}
