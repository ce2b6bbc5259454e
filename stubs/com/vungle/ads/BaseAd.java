// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: an ad of one placement. load answers
// onAdLoaded on the main thread, or onAdFailedToLoad for a placement id with "error" or "fail" in it.
package com.vungle.ads;

import android.content.Context;

import standin.AdScreen;

public abstract class BaseAd {
    protected final Context context;
    private final String placementId;
    private BaseAdListener adListener;
    private boolean loaded;

    protected BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** No creatives here, so no creative id. */
    public String getCreativeId() {
        return null;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void load(String adMarkup) {
        AdScreen.post(() -> {
            if (adListener == null) return;
            if (AdScreen.fails(placementId)) {
                adListener.onAdFailedToLoad(this, new VungleError(10001, "no serve"));
            } else {
                loaded = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    protected void played() {
        loaded = false;
    }
}
