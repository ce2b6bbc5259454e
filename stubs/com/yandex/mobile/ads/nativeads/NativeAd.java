// Stand-in for the Yandex Mobile Ads SDK, an ad service not rebuilt here: a loaded native ad. bindNativeAd fills
// the binder's text views, reports the impression and makes the bound views report clicks.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.TextView;

public class NativeAd {
    private final NativeAdAssets assets = new NativeAdAssets();
    private NativeAdEventListener listener;

    public NativeAdAssets getAdAssets() {
        return assets;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void bindNativeAd(NativeAdViewBinder binder) {
        setText(binder.titleView, assets.getTitle());
        setText(binder.sponsoredView, assets.getSponsored());
        if (binder.callToActionView instanceof TextView) setText((TextView) binder.callToActionView, assets.getCallToAction());
        for (View view : new View[] {binder.titleView, binder.callToActionView, binder.mediaView}) {
            if (view != null) view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
        }
        if (listener != null) listener.onImpression();
    }

    private static void setText(TextView view, String text) {
        if (view != null) view.setText(text);
    }
}
