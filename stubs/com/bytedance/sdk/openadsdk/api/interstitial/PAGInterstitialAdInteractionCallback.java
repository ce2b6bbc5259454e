// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the events of an interstitial.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionCallback;

public abstract class PAGInterstitialAdInteractionCallback extends PAGAdInteractionCallback {
}
