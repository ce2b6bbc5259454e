// Stand-in for the myTarget ads SDK, an ad service not rebuilt here: the native ad's media area (plain,
// without media).
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaAdView extends FrameLayout {
    public MediaAdView(Context context) {
        super(context);
    }
}
