// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the events of a shown ad.
package com.bytedance.sdk.openadsdk.api;

public abstract class PAGAdInteractionCallback {
    public void onAdShowed() {}

    public void onAdClicked() {}

    public void onAdDismissed() {}
}
