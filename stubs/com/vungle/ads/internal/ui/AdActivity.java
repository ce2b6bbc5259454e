// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: the screen an ad plays in.
package com.vungle.ads.internal.ui;

import standin.AdScreen;

public class AdActivity extends AdScreen {
}
