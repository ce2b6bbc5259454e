// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: a banner view. Loading answers
// onAdLoaded (or a no-fill error for a unit id with "error" or "fail" in it); an impression is
// reported when the loaded banner is attached, and a tap reports a click.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdScreen;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {};
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdScreen.post(() -> {
            if (AdScreen.fails(adUnitId)) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            } else {
                loaded = true;
                adListener.onAdLoaded();
                if (isAttachedToWindow()) adListener.onAdImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) adListener.onAdImpression();
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
    }
}
