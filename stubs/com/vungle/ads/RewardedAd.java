// Stand-in for the Vungle (Liftoff Monetize) ads SDK, an ad service not rebuilt here: a rewarded ad. play opens the SDK's
// plain ad screen once: it starts (start, impression), a tap is a click, and closing it grants the
// reward and ends the ad.
package com.vungle.ads;

import android.content.Context;

import com.vungle.ads.internal.ui.AdActivity;

import standin.AdScreen;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void play(Context context) {
        BaseAdListener listener = getAdListener();
        if (!canPlayAd()) {
            if (listener != null) listener.onAdFailedToPlay(this, new VungleError(210, "ad not loaded"));
            return;
        }
        played();
        AdScreen.open(context != null ? context : this.context, AdActivity.class, new AdScreen.Events() {
            @Override public void onShown() {
                if (listener == null) return;
                listener.onAdStart(RewardedAd.this);
                listener.onAdImpression(RewardedAd.this);
            }

            @Override public void onClicked() {
                if (listener != null) listener.onAdClicked(RewardedAd.this);
            }

            @Override public void onClosed() {
                if (listener instanceof RewardedAdListener) ((RewardedAdListener) listener).onAdRewarded(RewardedAd.this);
                if (listener != null) listener.onAdEnd(RewardedAd.this);
            }
        });
    }
}
