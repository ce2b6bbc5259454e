// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: init answers onSuccess on the main
// thread, or onError for an app id with "error" or "fail" in it.
package com.vungle.ads;

import android.content.Context;

import standin.AdScreen;

public class VungleAds {
    private static boolean initialized;

    public static void init(Context context, String appId, InitializationListener listener) {
        AdScreen.post(() -> {
            if (AdScreen.fails(appId)) {
                listener.onError(new VungleError(3, "init failed"));
            } else {
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
