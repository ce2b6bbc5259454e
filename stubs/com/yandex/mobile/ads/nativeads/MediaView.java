// Stand-in for the Yandex Mobile Ads SDK, an ad service not rebuilt here: the native ad's media area (plain,
// without media).
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
