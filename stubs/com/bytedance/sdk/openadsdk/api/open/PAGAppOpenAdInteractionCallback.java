// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the events of an app-open ad.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionCallback;

public abstract class PAGAppOpenAdInteractionCallback extends PAGAdInteractionCallback {
}
