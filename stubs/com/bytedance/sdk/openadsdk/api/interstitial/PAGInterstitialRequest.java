// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: an interstitial request.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.content.Context;

public class PAGInterstitialRequest {
    public PAGInterstitialRequest(Context context) {
    }
}
