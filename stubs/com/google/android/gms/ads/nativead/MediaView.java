// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: the native ad's media area (plain,
// without media).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
