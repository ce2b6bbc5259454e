// Stand-in for the Meta Audience Network SDK, an ad service not rebuilt here: a native ad. loadAd answers on the
// main thread (onAdLoaded, or onError with no fill for a placement id with "error" or "fail" in it);
// registerViewForInteraction logs the impression and makes the given views report clicks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.AdScreen;

/**
 * Assets here are fixed strings and the media view is ignored. onMediaDownloaded follows
 * onAdLoaded at once, and registering views logs the impression at once, not when the ad is seen
 * on screen as in the real SDK.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private final List<View> registered = new ArrayList<>();
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        AdScreen.post(() -> {
            if (listener == null) return;
            if (AdScreen.fails(placementId)) {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
            } else {
                listener.onAdLoaded(this);
                listener.onMediaDownloaded(this);
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public String getAdHeadline() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "Test ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdvertiserName() {
        return "Audience Network";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        unregisterView();
        registered.addAll(clickableViews);
        for (View clickable : registered) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View clickable : registered) clickable.setOnClickListener(null);
        registered.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
