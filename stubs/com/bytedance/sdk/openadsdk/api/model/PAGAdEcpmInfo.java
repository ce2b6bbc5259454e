// Stand-in for the Pangle ads SDK, an ad service not rebuilt here: the eCPM of the network that won or
// showed an ad. Only the network name and the ad unit are known here; the rest is empty.
package com.bytedance.sdk.openadsdk.api.model;

public class PAGAdEcpmInfo {
    private final String adnName;
    private final String adUnit;

    public PAGAdEcpmInfo(String adnName, String adUnit) {
        this.adnName = adnName;
        this.adUnit = adUnit;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getCountry() {
        return null;
    }

    public String getAdFormat() {
        return null;
    }

    public String getPlacement() {
        return null;
    }

    public String getBiddingType() {
        return null;
    }

    public String getCurrency() {
        return null;
    }

    public String getCpm() {
        return null;
    }

    public String getPrecision() {
        return null;
    }

    public String getSegmentID() {
        return null;
    }

    public String getABTest() {
        return null;
    }
}
