// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: the events of an ad.
package com.vungle.ads;

public interface BaseAdListener {
    void onAdLoaded(BaseAd ad);

    void onAdFailedToLoad(BaseAd ad, VungleError error);

    void onAdStart(BaseAd ad);

    void onAdImpression(BaseAd ad);

    void onAdClicked(BaseAd ad);

    void onAdEnd(BaseAd ad);

    void onAdFailedToPlay(BaseAd ad, VungleError error);
}
