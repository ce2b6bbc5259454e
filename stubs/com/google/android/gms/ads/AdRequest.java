// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: an ad request.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
