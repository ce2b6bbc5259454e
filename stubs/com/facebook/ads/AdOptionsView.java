// Stand-in for the Meta Audience Network SDK, an ad service not rebuilt here: the ad choices view of a native ad
// (plain).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
