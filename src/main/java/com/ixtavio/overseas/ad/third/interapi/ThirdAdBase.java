package com.ixtavio.overseas.ad.third.interapi;

import com.ixtavio.overseas.ad.api.IInterstitialAd;

/**
 * Base of the third-party full-screen ads that show once when asked (interstitials).
 */
public abstract class ThirdAdBase extends ThirdBaseAd implements IInterstitialAd {
    public ThirdAdBase(int posType, int posStyle, Object ad) {
        super(posType, posStyle, ad);
    }
}
