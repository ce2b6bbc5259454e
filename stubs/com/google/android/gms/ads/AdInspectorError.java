// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: an ad inspector error.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}
