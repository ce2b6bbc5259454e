// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: an ad's revenue info.
package com.bytedance.sdk.openadsdk.api.model;

public class PAGRevenueInfo {
    private final PAGAdEcpmInfo ecpm;

    public PAGRevenueInfo(PAGAdEcpmInfo ecpm) {
        this.ecpm = ecpm;
    }

    public PAGAdEcpmInfo getWinEcpm() {
        return ecpm;
    }

    public PAGAdEcpmInfo getShowEcpm() {
        return ecpm;
    }
}
