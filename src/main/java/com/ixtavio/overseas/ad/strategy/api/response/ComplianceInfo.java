package com.ixtavio.overseas.ad.strategy.api.response;

/**
 * The advertiser marking that some regions require on an ad.
 */
public class ComplianceInfo {
    private String erid;
    private String advertiserInfoUrl;

    public ComplianceInfo() {
    }

    public ComplianceInfo(String erid, String advertiserInfoUrl) {
        this.erid = erid;
        this.advertiserInfoUrl = advertiserInfoUrl;
    }

    public String getErid() {
        return erid;
    }

    public String getAdvertiserInfoUrl() {
        return advertiserInfoUrl;
    }
}
