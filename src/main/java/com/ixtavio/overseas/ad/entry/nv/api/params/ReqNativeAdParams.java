/*
 * Holds immutable request parameters built through Builder, with the ids filled in at build time
 * when the builder has none. Besides the builder's fields, the getters return fixed values:
 * main-thread callbacks, personalized, no timeout override, zero location, size and page, and null
 * media and data fields.
 */
package com.ixtavio.overseas.ad.entry.nv.api.params;

import com.ixtavio.overseas.ad.api.AdCallbackThreadType;
import com.ixtavio.overseas.ad.api.AdRequestType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The parameters of one ad request. Each build gets a new request id unless the builder came
 * from newBuilderWithReqId, which keeps it; the chain id stays with all requests of one chain.
 */
public class ReqNativeAdParams {
    private final String posId;
    private final String reqId;
    private final String chainId;
    private final AdRequestType adRequestType;
    private final int minAdCnt;
    private final int adCnt;
    private final List<String> testDeviceList;

    private ReqNativeAdParams(Builder builder) {
        posId = builder.posId;
        // A plain builder has no reqId, so every build() gets a fresh UUID, and even two builds
        // from one builder differ.
        reqId = builder.reqId != null ? builder.reqId : UUID.randomUUID().toString();
        // Builder has no chainId setter, so a chain id only carries over through
        // newBuilderWithReqId. Otherwise each build gets a new UUID.
        chainId = builder.chainId != null ? builder.chainId : UUID.randomUUID().toString();
        adRequestType = builder.adRequestType;
        minAdCnt = builder.minAdCnt;
        adCnt = builder.adCnt;
        // The list is held by reference, not copied, so later changes to the caller's list show
        // through.
        testDeviceList = builder.testDeviceList;
    }

    public String getPosId() {
        return posId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getChainId() {
        return chainId;
    }

    public String getMediaReqId() {
        return null;
    }

    public AdRequestType getAdRequestType() {
        return adRequestType;
    }

    /**
     * Callbacks are always requested on the main thread, and no setter changes that.
     */
    public AdCallbackThreadType getAdCallbackThreadOn() {
        return AdCallbackThreadType.THREAD_MAIN;
    }

    public int getMinAdCnt() {
        return minAdCnt;
    }

    public int getAdCnt() {
        return adCnt;
    }

    /**
     * 0: the slot's strategy timeout applies.
     */
    public int getTimeout() {
        return 0;
    }

    public boolean isPersonalized() {
        return true;
    }

    public String getMediaTransparencyString() {
        return null;
    }

    public int getPosSize() {
        return 0;
    }

    public int getReqPage() {
        return 0;
    }

    /**
     * No location is sent, so both coordinates read as 0.
     */
    public double getLat() {
        return 0;
    }

    public double getLon() {
        return 0;
    }

    public Map<String, String> getDataMap() {
        return null;
    }

    public List<String> getTestDeviceList() {
        return testDeviceList;
    }

    /**
     * Copies every field, including both ids, so a request rebuilt from it keeps its reqId and
     * chainId while the other fields can still be changed before build().
     */
    public Builder newBuilderWithReqId() {
        Builder builder = new Builder();
        builder.posId = posId;
        builder.reqId = reqId;
        builder.chainId = chainId;
        builder.adRequestType = adRequestType;
        builder.minAdCnt = minAdCnt;
        builder.adCnt = adCnt;
        // The rebuilt request shares the same test device list.
        builder.testDeviceList = testDeviceList;
        return builder;
    }

    public static class Builder {
        private String posId;
        private String reqId;
        private String chainId;
        /**
         * An untouched builder asks for one normal ad, with min 1 and count 1.
         */
        private AdRequestType adRequestType = AdRequestType.REQUEST_NORMAL;
        private int minAdCnt = 1;
        private int adCnt = 1;
        private List<String> testDeviceList;

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdRequestType(AdRequestType adRequestType) {
            this.adRequestType = adRequestType;
            return this;
        }

        /**
         * Both counts are stored exactly as given.
         */
        public Builder setRangeOfAdCount(int minAdCnt, int adCnt) {
            this.minAdCnt = minAdCnt;
            this.adCnt = adCnt;
            return this;
        }

        public Builder setTestDeviceList(List<String> testDeviceList) {
            this.testDeviceList = testDeviceList;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can be reused.
         */
        public ReqNativeAdParams build() {
            return new ReqNativeAdParams(this);
        }
    }
}
