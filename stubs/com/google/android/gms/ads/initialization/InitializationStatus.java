// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: the state init reports (no adapters here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
