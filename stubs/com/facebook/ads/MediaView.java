// Stand-in for the Meta Audience Network SDK, an ad service not rebuilt here: the native ad's media area (plain,
// without media).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
