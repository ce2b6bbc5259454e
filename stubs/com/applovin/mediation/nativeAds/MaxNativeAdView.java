// Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: the view a native ad is rendered into:
// it holds the binder's template and finds the asset views in it by id.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    final TextView titleView, advertiserView, bodyView;
    final ImageView iconView;
    final View callToActionView, mediaView;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        View main = binder.mainView;
        if (main.getParent() == null) addView(main);
        titleView = main.findViewById(binder.titleId);
        advertiserView = main.findViewById(binder.advertiserId);
        bodyView = main.findViewById(binder.bodyId);
        iconView = main.findViewById(binder.iconId);
        callToActionView = main.findViewById(binder.callToActionId);
        mediaView = main.findViewById(binder.mediaId);
    }

    public TextView getBodyTextView() {
        return bodyView;
    }

    public ImageView getIconImageView() {
        return iconView;
    }
}
