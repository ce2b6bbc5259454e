// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: an app-open ad request.
package com.bytedance.sdk.openadsdk.api.open;

import android.content.Context;

public class PAGAppOpenRequest {
    public PAGAppOpenRequest(Context context) {
    }
}
