// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: the native ad's media area (plain,
// without media).
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
