package com.ixtavio.overseas.ad.api.delegate;

import android.content.Context;
import android.util.ArrayMap;

import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

/**
 * Frequency capping: whether a slot may load again, given its exposures so far.
 */
public interface IAdFrequencyDelegate {
    boolean canRequestAd(Context context, PosIdInfoData posIdInfoData);

    void recordAdExpTime(Context context, String posId);

    void updateAdFrequencyFromStg(ArrayMap<String, PosIdInfoData> posIdInfoDataMap);
}
