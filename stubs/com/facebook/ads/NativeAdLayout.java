// Stand-in for the Meta Audience Network SDK, an ad service not rebuilt here: the root layout a native ad is registered with.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
