// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: the init callback.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
