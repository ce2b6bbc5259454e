// Stand-in for the Meta Audience Network SDK, an ad service not rebuilt here: the events of a native ad.
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onMediaDownloaded(Ad ad);

    void onLoggingImpression(Ad ad);

    void onAdClicked(Ad ad);
}
