// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the init settings.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGMConfig {
    final String appId;

    private PAGMConfig(Builder builder) {
        appId = builder.appId;
    }

    public static class Builder {
        private String appId;
        private String packageName;
        private boolean debugLog;
        private int appIcon;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public Builder appIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public PAGMConfig build() {
            return new PAGMConfig(this);
        }
    }
}
