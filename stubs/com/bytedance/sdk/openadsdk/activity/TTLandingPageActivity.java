// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the SDK's landing page screen (not
// opened here).
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTLandingPageActivity extends Activity {
}
