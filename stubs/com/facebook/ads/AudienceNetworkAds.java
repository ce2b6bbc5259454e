// Stand-in for the Meta Audience Network SDK, an ad service not rebuilt here: init answers success on the main
// thread.
package com.facebook.ads;

import android.content.Context;

import standin.AdScreen;

/**
 * Init here always reports success from a posted task and ignores the context, whereas the real
 * SDK can report a failed result.
 */
public class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    private static boolean initialized;

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            AdScreen.post(() -> {
                initialized = true;
                if (listener == null) return;
                listener.onInitialized(new InitResult() {
                    @Override public boolean isSuccess() {
                        return true;
                    }

                    @Override public String getMessage() {
                        return "initialized";
                    }
                });
            });
        }
    }
}
