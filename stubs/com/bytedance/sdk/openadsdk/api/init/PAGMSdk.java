// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: init answers success on the main
// thread, or fail for an app id with "error" or "fail" in it.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import standin.AdScreen;

public class PAGMSdk {
    public interface PAGMInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static boolean initSuccess;

    public static void init(Context context, PAGMConfig config, PAGMInitCallback callback) {
        AdScreen.post(() -> {
            if (AdScreen.fails(config.appId)) {
                callback.fail(4000, "init failed");
            } else {
                initSuccess = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
