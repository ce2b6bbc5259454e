/*
 * The common face of a loaded ad of any channel, extending IBaseAd. It carries request, trace and
 * ranking ids, the request type, validity and reward checks, one listener slot and destruction
 * state. Its setters keep the request, media, trace, transparency, request-type and obtain-type
 * data changeable after the ad is created. destroy, setAsDestroyed and isDestroyed mark the end of
 * the ad's life.
 */
package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType;

/**
 * An ad of any channel as the loaders, the pool and the reports handle it.
 */
public interface IMultipleAd extends IBaseAd {
    String getPosId();

    String getReqId();

    void setReqId(String reqId);

    String getAdReqId();

    String getCustomReqId();

    String getMediaReqId();

    void setMediaReqId(String mediaReqId);

    String getTraceId();

    void setTraceId(String traceId);

    String getRankId();

    String getAdSource();

    String getMediationName();

    int getAdType();

    int getCreative();

    int getStoreType();

    long getCostTime();

    String getMediaTransparency();

    void setMediaTransparency(String mediaTransparency);

    AdRequestType getAdRequestType();

    void setAdRequestType(AdRequestType adRequestType);

    void setObtainType(AdObtainType obtainType);

    boolean isAdValid();

    boolean isAdEffective();

    boolean isEarnedReward();

    boolean isSameAdWith(IBaseAd ad);

    void registerAdListener(IAdListener listener);

    void unregisterAdListener();

    boolean isDestroyed();

    void setAsDestroyed();

    void destroy();
}
