// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: init answers on the main thread.
package com.applovin.sdk;

import android.content.Context;

import standin.AdScreen;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        AdScreen.post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration() {});
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
