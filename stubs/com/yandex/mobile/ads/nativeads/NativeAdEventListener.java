// Stand-in for the Yandex Mobile Ads SDK, an ad service not rebuilt here: the events of a bound native ad.
package com.yandex.mobile.ads.nativeads;

public interface NativeAdEventListener {
    void onAdClicked();

    void onImpression();
}
