// Stand-in for the myTarget ads SDK, an ad service not rebuilt here: a native ad of one slot. load
// answers on the main thread (onLoad, or onNoAd for a slot id of 0 or below); registerView reports
// the show and makes the given views report clicks.
package com.my.target.nativeads;

import android.content.Context;
import android.view.View;

import com.my.target.common.models.IAdLoadingError;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.ArrayList;
import java.util.List;

import standin.AdScreen;

public class NativeAd {
    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd ad);

        void onNoAd(IAdLoadingError error, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);
    }

    private final int slotId;
    private final List<View> registered = new ArrayList<>();
    private NativeAdListener listener;
    private NativePromoBanner banner;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdScreen.post(() -> {
            if (listener == null) return;
            if (slotId <= 0) {
                listener.onNoAd(new IAdLoadingError() {
                    @Override public int getCode() {
                        return 1000;
                    }

                    @Override public String getMessage() {
                        return "No ad";
                    }
                }, this);
            } else {
                banner = new NativePromoBanner();
                listener.onLoad(banner, this);
            }
        });
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public void registerView(View view, List<View> clickableViews) {
        unregisterView();
        registered.addAll(clickableViews);
        for (View clickable : registered) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onClick(this);
            });
        }
        if (listener != null) listener.onShow(this);
    }

    public void unregisterView() {
        for (View clickable : registered) clickable.setOnClickListener(null);
        registered.clear();
    }
}
