package com.ixtavio.overseas.ad.biz.mix.api;

import com.ixtavio.overseas.ad.biz.mix.interapi.entity.PosData;

import java.util.Map;

/**
 * House ads of one answer of the ad server, by placement.
 */
public interface IMixAdData {
    Map<String, PosData> getPosMap();

    PosData getPosData(String placementId);
}
