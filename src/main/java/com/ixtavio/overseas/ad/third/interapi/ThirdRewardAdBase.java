package com.ixtavio.overseas.ad.third.interapi;

import com.ixtavio.overseas.ad.api.IRewardedAd;

/**
 * Base of the third-party rewarded ads: remembers whether the reward was earned.
 */
public abstract class ThirdRewardAdBase extends ThirdBaseAd implements IRewardedAd {
    private boolean rewarded;

    public ThirdRewardAdBase(int posType, int posStyle) {
        super(posType, posStyle, null);
    }

    protected void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    @Override public boolean isEarnedReward() {
        return rewarded;
    }
}
