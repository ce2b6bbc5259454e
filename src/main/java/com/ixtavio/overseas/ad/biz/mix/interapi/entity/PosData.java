package com.ixtavio.overseas.ad.biz.mix.interapi.entity;

import java.util.List;

/**
 * The ads of one placement of the ad server's answer, and the placement's style.
 */
public class PosData {

    private List<AdData> ads;
    private int posType;
    private int posStyle;
    private String templateId = "";

    private PosData() {
        // for Gson, which then keeps the defaults of the fields that an answer leaves out
    }

    public PosData(List<AdData> ads) {
        this.ads = ads;
    }

    public List<AdData> getAds() {
        return ads;
    }

    public int getPosType() {
        return posType;
    }

    public int getPosStyle() {
        return posStyle;
    }

    public String getTemplateId() {
        return templateId;
    }
}
