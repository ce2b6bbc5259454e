// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: the events of a rewarded ad.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd ad);
}
