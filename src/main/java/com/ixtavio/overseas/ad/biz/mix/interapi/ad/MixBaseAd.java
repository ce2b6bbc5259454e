/*
 * Shared base for mix ads that wraps one AdData. Most getters and setters pass straight through to
 * adData. A few return fixed values: channel 5, an empty mediation name, no earned reward and no
 * matching ad. The class holds a single ad listener and a destroyed flag. destroy reports a close
 * only on its first successful run, then clears the listener and destroys the data.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBaseAd;
import com.ixtavio.overseas.ad.api.IMixAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.AppManager;
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType;

public abstract class MixBaseAd implements IMultipleAd, IMixAd {

    private static final String TAG = "MixBaseAdImpl";

    /**
     * Set only by destroy, and only after adData.destroy() returns; setAsDestroyed leaves it
     * unchanged.
     */
    protected boolean mIsDestroy = false;
    /**
     * Holds at most one listener. register replaces it, while unregister and destroy set it to
     * null.
     */
    protected IAdListener mAdListener = null;
    /**
     * Public and final. The same object is returned by getRawData and getRawAdData, and subclasses
     * read it directly.
     */
    public final AdData adData;

    public MixBaseAd(final AdData adData) {
        this.adData = adData;
    }

    @Override
    public void destroy() {
        try {
            // A close is reported only while the flag is false. If adData.destroy() throws, the
            // flag stays false, so the next destroy call reports the close again.
            if(!mIsDestroy) {
                MixReportUtils.reportClose(AppManager.Companion.getInstance().getContext(), adData);
            }

            unregisterAdListener();
            adData.destroy();
            mIsDestroy = true;
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public long getCostTime() {
        return adData.getCostTime();
    }

    @Override
    public long getEcpm() {
        return adData.getEcpm();
    }

    @Override
    public String getMediationName() {
        return "";
    }

    @Override
    public String getAdId() {
        return adData.getId();
    }

    @Override
    public boolean isAdValid() {
        return adData.isAdValid();
    }

    @Override
    public String getReqId() {
        // getReqId and getAdReqId both return adData's reqId.
        return getAdReqId();
    }

    @Override
    public String getCustomReqId() {
        // Same value as getMediaReqId.
        return getMediaReqId();
    }

    @Override
    public String getRankId() {
        return adData.getPlacementId();
    }

    @Override
    public int getAdType() {
        // Returns the unknown position type value when there is no ad data.
        if (adData == null) {
            return ChannelPlacement.PosType.UNKNOWN_TYPE.getValue();
        }

        return adData.getPosType();
    }

    @Override
    public String getTemplateId() {
        String templateId = adData.getTemplateId();
        // A null template id becomes an empty string.
        return templateId == null ? "" : templateId;
    }

    @Override
    public String getAdSource() {
        return adData.getAdSource();
    }

    @Override
    public String getAdReqId() {
        return adData.getReqId();
    }

    @Override
    public String getPosId() {
        return adData.getPosId();
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroy;
    }

    @Override
    public int getChannel() {
        return 5;
    }

    @Override
    public int getPosStyle() {
        return adData.getPosStyle();
    }

    @Override
    public int getCreative() {
        return adData.getCreative();
    }

    @Override
    public int getAp() {
        // The cast narrows ap to int, so values outside the int range wrap around.
        return (int) adData.getAp();
    }

    @Override
    public boolean isEarnedReward() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return adData.isVideo();
    }

    @Override
    public AdRequestType getAdRequestType() {
        // The stored int is mapped back to an enum through fromValue; setAdRequestType stores the
        // enum's value.
        return AdRequestType.fromValue(adData.getAdRequestType());
    }

    @Override
    public int getObtainType() {
        return adData.getObtainType();
    }

    @Override
    public void setReqId(String reqId) {
        adData.setReqId(reqId);
    }

    @Override
    public int getPosType() {
        return adData.getPosType();
    }

    @Override
    public boolean isSameAdWith(IBaseAd iBaseAd) {
        // Always false, so this ad is never treated as the same as another.
        return false;
    }

    @Override
    public boolean isAdEffective() {
        return adData.isAdEffective();
    }

    @Override
    public void setAsDestroyed() {
    }

    @Override
    public String getMediaReqId() {
        return adData.getMediaReqId();
    }

    @Override
    public void setMediaReqId(final String mediaReqId) {
        adData.setMediaReqId(mediaReqId);
    }

    @Override
    public String getPlacementId() {
        return adData.getPlacementId();
    }

    @Override
    public String getTraceId() {
        return adData.getTraceId();
    }

    @Override
    public void setTraceId(String traceId) {
    }

    @Override
    public void setMediaTransparency(final String mediaTransparency) {
        adData.setMediaTransparency(mediaTransparency);
    }

    @Override
    public String getMediaTransparency() {
        return adData.getMediaTransparency();
    }

    @Override
    public int getStoreType() {
        return adData.getStoreType();
    }

    public IAdListener getAdListener() {
        return mAdListener;
    }

    @Override
    public void setObtainType(final AdObtainType obtainType) {
        // Stores the enum's int value. Passing null throws a NullPointerException.
        adData.setObtainType(obtainType.getValue());
    }

    @Override
    public void setAdRequestType(final AdRequestType adRequestType) {
        adData.setAdRequestType(adRequestType.getValue());
    }


    @Override
    public Object getRawData() {
        return adData;
    }

    @Override
    public void registerAdListener(IAdListener listener) {
        // A null listener is ignored rather than clearing the current one; unregisterAdListener is
        // the way to clear it.
        if (listener != null) {
            AdLogUtils.d(TAG, "registerAdListener...");
            mAdListener = listener;
        }
    }

    @Override
    public void unregisterAdListener() {
        AdLogUtils.d(TAG, "unregisterAdListener...");
        mAdListener = null;
    }

    @Override
    public String getChainId() {
        return adData.getChainId();
    }

    /**
     * Returns the same object as getRawData, typed as AdData.
     */
    @Override
    public AdData getRawAdData() {
        return adData;
    }

    public String toString() {
        // Only adData's short summary is included, not the listener or the destroyed flag.
        return "MixBaseAdImpl{" +
               " adData=" + adData.simpleInfoToString() + "\n" +
               " }";
    }
}
