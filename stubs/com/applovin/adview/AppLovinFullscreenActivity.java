// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: the screen full-screen ads show in
// (not opened here: only native ads are loaded).
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
