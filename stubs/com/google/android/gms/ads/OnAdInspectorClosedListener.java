// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: the inspector's close callback.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    /** error is null when the inspector closed normally. */
    void onAdInspectorClosed(AdInspectorError error);
}
