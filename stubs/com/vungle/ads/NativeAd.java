// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: a native ad with plain text assets.
// registerViewForInteraction reports the impression and makes the given views report clicks.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAd extends BaseAd {
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "Test ad";
    }

    public String getAdCallToActionText() {
        return "Open";
    }

    public String getAdSponsoredText() {
        return "Vungle";
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView,
            Collection<View> clickableViews) {
        unregisterView();
        registered.addAll(clickableViews);
        BaseAdListener listener = getAdListener();
        for (View clickable : registered) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
        if (listener != null) listener.onAdImpression(this);
    }

    public void unregisterView() {
        for (View clickable : registered) clickable.setOnClickListener(null);
        registered.clear();
    }
}
