package com.ixtavio.overseas.ad.biz.mix.interapi.entity;

import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad server's answer: the ads of each placement, by placement id.
 */
public class MixAdData implements IMixAdData {

    private Map<String, PosData> posMap = new LinkedHashMap<>();

    public MixAdData(Map<String, PosData> posMap) {
        this.posMap = posMap;
    }

    @Override
    public Map<String, PosData> getPosMap() {
        return posMap;
    }

    /** The placement's ads; none for a placement the answer does not hold. */
    @Override
    public PosData getPosData(String placementId) {
        PosData posData = posMap.get(placementId);
        return posData != null ? posData : new PosData(new ArrayList<>());
    }
}
