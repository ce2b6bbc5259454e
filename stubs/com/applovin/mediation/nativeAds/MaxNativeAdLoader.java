// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: loads native ads and renders them.
// loadAd answers on the main thread with an ad, or with a no-fill error for a unit id with "error"
// or "fail" in it. render fills the view's text, counts the impression (revenue) and makes the
// asset views report clicks.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import standin.AdScreen;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener = new MaxNativeAdListener() {};
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        AdScreen.post(() -> {
            if (AdScreen.fails(adUnitId)) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError() {
                    @Override public int getCode() {
                        return 204;
                    }

                    @Override public String getMessage() {
                        return "No Fill";
                    }
                });
            } else {
                listener.onNativeAdLoaded(null, new Ad());
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        MaxNativeAd assets = ad.getNativeAd();
        setText(view.titleView, assets.getTitle());
        setText(view.advertiserView, assets.getAdvertiser());
        setText(view.bodyView, assets.getBody());
        if (view.callToActionView instanceof TextView) setText((TextView) view.callToActionView, assets.getCallToAction());
        for (View clickable : new View[] {view.titleView, view.callToActionView, view.mediaView}) {
            if (clickable != null) clickable.setOnClickListener(v -> listener.onNativeAdClicked(ad));
        }
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        return true;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        revenueListener = null;
    }

    private static void setText(TextView view, String text) {
        if (view != null) view.setText(text);
    }

    private class Ad implements MaxAd {
        private final MaxNativeAd nativeAd = new MaxNativeAd();

        @Override public String getAdUnitId() {
            return adUnitId;
        }

        @Override public String getNetworkName() {
            return "AppLovin";
        }

        @Override public String getPlacement() {
            return null;
        }

        @Override public double getRevenue() {
            return 0;
        }

        @Override public MaxNativeAd getNativeAd() {
            return nativeAd;
        }
    }
}
