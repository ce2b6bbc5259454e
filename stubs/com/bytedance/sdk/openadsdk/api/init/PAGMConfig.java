// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the init settings.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGMConfig {
    final String appId;

    private PAGMConfig(Builder builder) {
        appId = builder.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            return this;
        }

        public Builder appIcon(int appIcon) {
            return this;
        }

        public PAGMConfig build() {
            return new PAGMConfig(this);
        }
    }
}
