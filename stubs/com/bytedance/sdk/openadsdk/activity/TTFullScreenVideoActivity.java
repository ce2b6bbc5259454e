// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the screen an interstitial shows in.
package com.bytedance.sdk.openadsdk.activity;

import standin.AdScreen;

public class TTFullScreenVideoActivity extends AdScreen {
}
