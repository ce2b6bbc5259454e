/*
 * Holds the state that every third-party ad shares behind IMultipleAd. The constructor fixes the
 * slot type, the style and the network's raw ad. fill copies the loading request's ids, placement
 * id and load time, and setters let later steps change the trace id, request ids, transparency
 * text, request type and obtain type. Network callbacks report to the fixed eventListener, which
 * forwards each event to the listener registered at that moment. Events fired with no listener
 * registered, or after destroy, are therefore dropped. Ranking and reporting values such as eCPM,
 * creative and store type default to zero or empty here.
 */
package com.ixtavio.overseas.ad.third.interapi;

import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBaseAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType;

/**
 * Base of the ads of third-party networks: the request's ids that the channel loader fills in,
 * the slot's type and style, the network's ad object, and the listener the ad's events go to.
 */
public abstract class ThirdBaseAd implements IMultipleAd {
    private final int posType;
    private final int posStyle;
    private final Object rawData;
    /**
     * String ids start empty rather than null, so their getters return "" until fill or a setter
     * changes them.
     */
    private String posId = "";
    private String reqId = "";
    private String chainId = "";
    private String mediaReqId = "";
    private String traceId = "";
    private String placementId = "";
    private String mediaTransparency = "";
    private String adnName = "";
    private long costTime;
    /**
     * Holds the int value of the AdObtainType passed to setObtainType; it is 0 until then.
     */
    private int obtainType;
    private AdRequestType adRequestType = AdRequestType.REQUEST_NORMAL;
    private boolean destroyed;
    private IAdListener adListener;

    /**
     * Fixed for the ad's life so networks can keep hold of it. Each call checks the current
     * adListener, so registering or clearing a listener later takes effect from the next event.
     */
    private final IAdListener eventListener = new IAdListener() {
        @Override public void onAdExpose() {
            if (adListener != null) adListener.onAdExpose();
        }

        @Override public void onAdClick() {
            if (adListener != null) adListener.onAdClick();
        }

        @Override public void onAdClose() {
            if (adListener != null) adListener.onAdClose();
        }

        @Override public void onAdDismissed() {
            if (adListener != null) adListener.onAdDismissed();
        }

        @Override public void onAdError(int code, String message) {
            if (adListener != null) adListener.onAdError(code, message);
        }
    };

    public ThirdBaseAd(int posType, int posStyle, Object rawData) {
        this.posType = posType;
        this.posStyle = posStyle;
        this.rawData = rawData;
    }

    /** Takes the ids of the request that loaded this ad. */
    public void fill(ReqNativeAdParams params, String placementId, long costTime) {
        // Overwrites any ids set earlier through the setters; placementId comes from the channel's
        // request rather than from params.
        posId = params.getPosId();
        reqId = params.getReqId();
        chainId = params.getChainId();
        mediaReqId = params.getMediaReqId();
        mediaTransparency = params.getMediaTransparencyString();
        adRequestType = params.getAdRequestType();
        this.placementId = placementId;
        this.costTime = costTime;
    }

    /** The listener the ad's events go to; it passes them on to the registered one, if any. */
    public IAdListener adEventListener() {
        return eventListener;
    }

    public int getAdPosType() {
        return posType;
    }

    public int getAdPosStyle() {
        return posStyle;
    }

    @Override public int getPosType() {
        return getAdPosType();
    }

    @Override public int getPosStyle() {
        return getAdPosStyle();
    }

    /**
     * The ad type is the slot type.
     */
    @Override public int getAdType() {
        return getAdPosType();
    }

    @Override public Object getRawData() {
        return rawData;
    }

    public String getAdnName() {
        return adnName;
    }

    public void setAdnName(String adnName) {
        // Null becomes empty, so getAdnName and getMediationName never return null.
        this.adnName = adnName == null ? "" : adnName;
    }

    @Override public String getMediationName() {
        return adnName;
    }

    @Override public String getPosId() {
        return posId;
    }

    @Override public String getReqId() {
        return reqId;
    }

    @Override public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override public String getAdReqId() {
        return reqId;
    }

    @Override public String getCustomReqId() {
        return mediaReqId;
    }

    @Override public String getMediaReqId() {
        return mediaReqId;
    }

    @Override public void setMediaReqId(String mediaReqId) {
        this.mediaReqId = mediaReqId;
    }

    @Override public String getTraceId() {
        return traceId;
    }

    @Override public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override public String getChainId() {
        return chainId;
    }

    @Override public String getPlacementId() {
        return placementId;
    }

    /**
     * The rank id is the placement id.
     */
    @Override public String getRankId() {
        return placementId;
    }

    @Override public String getMediaTransparency() {
        return mediaTransparency;
    }

    @Override public void setMediaTransparency(String mediaTransparency) {
        this.mediaTransparency = mediaTransparency;
    }

    @Override public AdRequestType getAdRequestType() {
        return adRequestType;
    }

    @Override public void setAdRequestType(AdRequestType adRequestType) {
        this.adRequestType = adRequestType;
    }

    @Override public int getObtainType() {
        return obtainType;
    }

    @Override public void setObtainType(AdObtainType obtainType) {
        this.obtainType = obtainType.getValue();
    }

    @Override public long getCostTime() {
        return costTime;
    }

    /**
     * Returns 0 here. getEcpm returns this value widened to long, so a subclass that overrides
     * getAp changes both.
     */
    @Override public int getAp() {
        return 0;
    }

    @Override public long getEcpm() {
        return getAp();
    }

    @Override public int getCreative() {
        return 0;
    }

    @Override public int getStoreType() {
        return 0;
    }

    @Override public String getTemplateId() {
        return "";
    }

    @Override public boolean isVideo() {
        return false;
    }

    @Override public boolean isAdEffective() {
        // An ad counts as effective only when it is not destroyed and the subclass's isAdValid
        // also agrees.
        return !destroyed && isAdValid();
    }

    @Override public boolean isEarnedReward() {
        return false;
    }

    @Override public boolean isSameAdWith(IBaseAd ad) {
        // Compares by identity, so an equal-looking ad from another load counts as a different ad.
        return ad == this;
    }

    @Override public void registerAdListener(IAdListener listener) {
        // A null listener is ignored and the current one is kept; unregisterAdListener is what
        // clears it.
        if (listener != null) adListener = listener;
    }

    @Override public void unregisterAdListener() {
        adListener = null;
    }

    @Override public boolean isDestroyed() {
        return destroyed;
    }

    @Override public void setAsDestroyed() {
        // Only marks the ad destroyed. Unlike destroy, it keeps the registered listener, so events
        // still reach it.
        destroyed = true;
    }

    @Override public void destroy() {
        // Marks the ad destroyed and drops the listener, so later network events go nowhere.
        destroyed = true;
        adListener = null;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "{channel=" + getChannel() + ", posId=" + posId + ", reqId=" + reqId
                + ", placementId=" + placementId + ", adnName=" + adnName + "}";
    }
}
