// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: an ad's event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdImpression() {}

    public void onAdClicked() {}

    public void onAdClosed() {}
}
