// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service not rebuilt here: the SDK's full-screen activity, where the
// ad inspector opens.
package com.google.android.gms.ads;

import standin.AdScreen;

public class AdActivity extends AdScreen {
}
