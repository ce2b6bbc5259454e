// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: init answers at once,
// and the ad inspector opens as a plain screen (AdActivity) that calls its listener when it closes.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import standin.AdScreen;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdScreen.post(() -> {
            if (listener != null) listener.onInitializationComplete(new InitializationStatus() {});
        });
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        AdScreen.open(context, AdActivity.class, new AdScreen.Events() {
            @Override public void onShown() {}

            @Override public void onClicked() {}

            @Override public void onClosed() {
                listener.onAdInspectorClosed(null);
            }
        });
    }
}
