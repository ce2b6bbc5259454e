// Stand-in for the Yandex Mobile Ads SDK, an ad service not rebuilt here: init answers on the main thread.
package com.yandex.mobile.ads.common;

import android.content.Context;

import standin.AdScreen;

public class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        AdScreen.post(() -> {
            if (listener != null) listener.onInitializationCompleted();
        });
    }
}
