/*
 * Holds every field of one house ad as read from the server's answer, and derives from them the
 * ad's timing state, its track links by event, and a few values that other code reads under
 * different names. The timing checks compare beginTime and endTime, in epoch milliseconds, with
 * the system clock on each call, so the same object can change state while it is held. Track
 * lookups filter the tracks list afresh on each call and return new lists that callers may change.
 * Most strings, lists and nested objects start non-null and stay so unless a setter is given null.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity;

import android.text.TextUtils;

import com.heytap.ad.show.gateway.overseas.AdAbility;
import com.heytap.ad.show.gateway.overseas.AdElement;
import com.heytap.ad.show.gateway.overseas.AdFormat;
import com.heytap.ad.show.gateway.overseas.Item;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.entity.AdmData;
import com.ixtavio.overseas.ad.api.entity.MatData;
import com.ixtavio.overseas.ad.api.tracklink.entity.TrackData;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One house ad of the ad server's answer, as parsed and cached on disk.
 */
public class AdData implements IAdData {
    /**
     * These strings and the Integer adRequestType start as null, and their getters pass null on
     * until a value is set.
     */
    private String id;
    private String reqId;
    private Integer adRequestType;
    private String title;
    private String subTitle;
    private String picUrl;
    private String adText;
    private String advertiser;
    private String btnText;
    private String skipText;
    private String traceId;
    /**
     * Epoch milliseconds read by the timing checks: a beginTime of 0 has always passed, and an
     * endTime of 0 or less means no end.
     */
    private long beginTime;
    private long endTime;
    /**
     * Only stored and returned; no check in this class reads it.
     */
    private long expireMilliSeconds;
    private int obtainType;
    /**
     * Starts empty; setMats keeps the caller's list itself, so the caller's later changes show
     * through getMats.
     */
    private List<MatData> mats = new ArrayList<>();
    /**
     * Strings given "" here read as empty rather than null until a setter passes null.
     */
    private String targetUrl = "";
    private String edlUrl = "";
    private String dplUrl;
    private String transparent;
    private String templateId = "";
    private String channel;
    private String pkg = "";
    private String bidPlacementId = "";
    private String placementId = "";
    private String posId = "";
    private long ecpm;
    private String storeUri;
    private String adDesc;
    private String videoUrl;
    private int videoDuration;
    /**
     * Also returned as text by getAdSource.
     */
    private int admSource;
    private String moreBtnText;
    private long ap;
    /**
     * Unlike the other list fields, its setter copies the list it is given.
     */
    private List<AdAbility> adAbility = new ArrayList<>();
    private int creative;
    private AdmData admData;
    private List<String> countryList = new ArrayList<>();
    private int bizType;
    private long showFlag;
    private int posType;
    /**
     * Also returned by getUiType.
     */
    private int posStyle;
    private boolean videoFullScreenSwitch;
    private int globalSpec;
    private long costTime;
    private int storeType;
    private String mediaReqId;
    private boolean isDiskCacheAd;
    private String styleCode = "";
    private String typeCode = "";
    private boolean isBrandAd;
    private List<AdElement> adElements = new ArrayList<>();
    /**
     * Starts as FORMAT_NORMAL rather than null.
     */
    private AdFormat adFormat = AdFormat.FORMAT_NORMAL;
    private String adm = "";
    private String adMarkup = "";
    private int h5OpenMethod;
    private int h5Engine;
    private String onelinkUrl = "";
    private int filter;
    /**
     * These url lists are separate from tracks; getEventUrlList reads only tracks, never these.
     */
    private List<String> clickUrls = new ArrayList<>();
    private List<String> exposeBeginUrls = new ArrayList<>();
    private List<String> exposeEndUrls = new ArrayList<>();
    private Map<String, String> ext = new HashMap<>();
    /**
     * Nested objects start as fresh empty instances, so getAppInfo, getComplianceInfo and
     * getAdLogo return non-null until a setter passes null.
     */
    private AppInfo appInfo = new AppInfo();
    private ComplianceInfo complianceInfo = new ComplianceInfo();
    private int countDown;
    private int picId;
    private List<Integer> rewardAction = new ArrayList<>();
    /**
     * Has a getter but no setter in this class, so it stays 0 unless set from outside the setters.
     */
    private int matSpec;
    private int orderType;
    private boolean offlineShow;
    private MatData adLogo = new MatData();
    private String mediaTransparency = "";
    private int appSize;
    private String chainId = "";
    private List<Item> subItems = new ArrayList<>();

    @Override public String getId() { return id; }
    @Override public void setId(String v) { id = v; }
    @Override public String getReqId() { return reqId; }
    @Override public void setReqId(String v) { reqId = v; }
    @Override public Integer getAdRequestType() { return adRequestType; }
    @Override public void setAdRequestType(Integer v) { adRequestType = v; }
    @Override public String getTitle() { return title; }
    @Override public void setTitle(String v) { title = v; }
    @Override public String getSubTitle() { return subTitle; }
    @Override public void setSubTitle(String v) { subTitle = v; }
    @Override public String getPicUrl() { return picUrl; }
    @Override public void setPicUrl(String v) { picUrl = v; }
    @Override public String getAdText() { return adText; }
    @Override public void setAdText(String v) { adText = v; }
    @Override public String getAdvertiser() { return advertiser; }
    @Override public void setAdvertiser(String v) { advertiser = v; }
    @Override public String getBtnText() { return btnText; }
    @Override public void setBtnText(String v) { btnText = v; }
    @Override public String getSkipText() { return skipText; }
    @Override public void setSkipText(String v) { skipText = v; }
    @Override public String getTraceId() { return traceId; }
    @Override public void setTraceId(String v) { traceId = v; }
    @Override public long getBeginTime() { return beginTime; }
    @Override public void setBeginTime(long v) { beginTime = v; }
    @Override public long getEndTime() { return endTime; }
    @Override public void setEndTime(long v) { endTime = v; }
    @Override public long getExpireMilliSeconds() { return expireMilliSeconds; }
    @Override public void setExpireMilliSeconds(long v) { expireMilliSeconds = v; }
    @Override public int getObtainType() { return obtainType; }
    @Override public void setObtainType(int v) { obtainType = v; }
    /**
     * Returns the stored list itself, so edits through it change this ad.
     */
    @Override public List<MatData> getMats() { return mats; }
    @Override public void setMats(List<MatData> v) { mats = v; }
    @Override public String getTargetUrl() { return targetUrl; }
    @Override public void setTargetUrl(String v) { targetUrl = v; }
    @Override public String getEdlUrl() { return edlUrl; }
    @Override public void setEdlUrl(String v) { edlUrl = v; }
    @Override public String getDplUrl() { return dplUrl; }
    @Override public void setDplUrl(String v) { dplUrl = v; }
    @Override public String getTransparent() { return transparent; }
    @Override public void setTransparent(String v) { transparent = v; }
    @Override public String getTemplateId() { return templateId; }
    @Override public void setTemplateId(String v) { templateId = v; }
    @Override public String getChannel() { return channel; }
    @Override public void setChannel(String v) { channel = v; }
    @Override public String getPkg() { return pkg; }
    @Override public void setPkg(String v) { pkg = v; }
    @Override public String getBidPlacementId() { return bidPlacementId; }
    @Override public void setBidPlacementId(String v) { bidPlacementId = v; }
    @Override public String getPlacementId() { return placementId; }
    @Override public void setPlacementId(String v) { placementId = v; }
    @Override public String getPosId() { return posId; }
    @Override public void setPosId(String v) { posId = v; }
    @Override public long getEcpm() { return ecpm; }
    @Override public void setEcpm(long v) { ecpm = v; }
    @Override public String getStoreUri() { return storeUri; }
    @Override public void setStoreUri(String v) { storeUri = v; }
    @Override public String getAdDesc() { return adDesc; }
    @Override public void setAdDesc(String v) { adDesc = v; }
    @Override public String getVideoUrl() { return videoUrl; }
    @Override public void setVideoUrl(String v) { videoUrl = v; }
    @Override public int getVideoDuration() { return videoDuration; }
    @Override public void setVideoDuration(int v) { videoDuration = v; }
    @Override public int getAdmSource() { return admSource; }
    @Override public void setAdmSource(int v) { admSource = v; }
    @Override public String getMoreBtnText() { return moreBtnText; }
    @Override public void setMoreBtnText(String v) { moreBtnText = v; }
    @Override public long getAp() { return ap; }
    @Override public void setAp(long v) { ap = v; }
    @Override public List<AdAbility> getAdAbility() { return adAbility; }
    /**
     * new ArrayList<>(v) throws NullPointerException for a null v, and later changes to v do not
     * reach this ad.
     */
    @Override public void setAdAbility(List<? extends AdAbility> v) { adAbility = new ArrayList<>(v); }
    @Override public int getCreative() { return creative; }
    @Override public void setCreative(int v) { creative = v; }
    @Override public AdmData getAdmData() { return admData; }
    @Override public void setAdmData(AdmData v) { admData = v; }
    @Override public List<String> getCountryList() { return countryList; }
    @Override public void setCountryList(List<String> v) { countryList = v; }
    @Override public int getBizType() { return bizType; }
    @Override public void setBizType(int v) { bizType = v; }
    @Override public long getShowFlag() { return showFlag; }
    @Override public void setShowFlag(long v) { showFlag = v; }
    @Override public int getPosType() { return posType; }
    @Override public void setPosType(int v) { posType = v; }
    @Override public int getPosStyle() { return posStyle; }
    @Override public void setPosStyle(int v) { posStyle = v; }
    @Override public boolean getVideoFullScreenSwitch() { return videoFullScreenSwitch; }
    @Override public void setVideoFullScreenSwitch(boolean v) { videoFullScreenSwitch = v; }
    @Override public int getGlobalSpec() { return globalSpec; }
    @Override public void setGlobalSpec(int v) { globalSpec = v; }
    @Override public long getCostTime() { return costTime; }
    @Override public void setCostTime(long v) { costTime = v; }
    @Override public int getStoreType() { return storeType; }
    @Override public void setStoreType(int v) { storeType = v; }
    @Override public String getMediaReqId() { return mediaReqId; }
    @Override public void setMediaReqId(String v) { mediaReqId = v; }
    @Override public boolean isDiskCacheAd() { return isDiskCacheAd; }
    @Override public void setDiskCacheAd(boolean v) { isDiskCacheAd = v; }
    @Override public String getStyleCode() { return styleCode; }
    @Override public void setStyleCode(String v) { styleCode = v; }
    @Override public String getTypeCode() { return typeCode; }
    @Override public void setTypeCode(String v) { typeCode = v; }
    @Override public boolean isBrandAd() { return isBrandAd; }
    @Override public void setBrandAd(boolean v) { isBrandAd = v; }
    @Override public List<AdElement> getAdElements() { return adElements; }
    @Override public void setAdElements(List<AdElement> v) { adElements = v; }
    @Override public AdFormat getAdFormat() { return adFormat; }
    @Override public void setAdFormat(AdFormat v) { adFormat = v; }
    @Override public String getAdm() { return adm; }
    @Override public void setAdm(String v) { adm = v; }
    @Override public String getAdMarkup() { return adMarkup; }
    @Override public void setAdMarkup(String v) { adMarkup = v; }
    @Override public int getH5OpenMethod() { return h5OpenMethod; }
    @Override public void setH5OpenMethod(int v) { h5OpenMethod = v; }
    @Override public int getH5Engine() { return h5Engine; }
    @Override public void setH5Engine(int v) { h5Engine = v; }
    @Override public String getOnelinkUrl() { return onelinkUrl; }
    @Override public void setOnelinkUrl(String v) { onelinkUrl = v; }
    @Override public int getFilter() { return filter; }
    @Override public void setFilter(int v) { filter = v; }
    @Override public List<String> getClickUrls() { return clickUrls; }
    @Override public void setClickUrls(List<String> v) { clickUrls = v; }
    @Override public List<String> getExposeBeginUrls() { return exposeBeginUrls; }
    @Override public void setExposeBeginUrls(List<String> v) { exposeBeginUrls = v; }
    @Override public List<String> getExposeEndUrls() { return exposeEndUrls; }
    @Override public void setExposeEndUrls(List<String> v) { exposeEndUrls = v; }
    @Override public Map<String, String> getExt() { return ext; }
    @Override public void setExt(Map<String, String> v) { ext = v; }
    @Override public AppInfo getAppInfo() { return appInfo; }
    @Override public void setAppInfo(AppInfo v) { appInfo = v; }
    @Override public ComplianceInfo getComplianceInfo() { return complianceInfo; }
    @Override public void setComplianceInfo(ComplianceInfo v) { complianceInfo = v; }
    @Override public int getCountDown() { return countDown; }
    @Override public void setCountDown(int v) { countDown = v; }
    @Override public int getPicId() { return picId; }
    @Override public void setPicId(int v) { picId = v; }
    @Override public List<Integer> getRewardAction() { return rewardAction; }
    @Override public void setRewardAction(List<Integer> v) { rewardAction = v; }
    @Override public int getOrderType() { return orderType; }
    @Override public void setOrderType(int v) { orderType = v; }
    @Override public boolean getOfflineShow() { return offlineShow; }
    @Override public void setOfflineShow(boolean v) { offlineShow = v; }
    @Override public MatData getAdLogo() { return adLogo; }
    @Override public void setAdLogo(MatData v) { adLogo = v; }
    @Override public String getMediaTransparency() { return mediaTransparency; }
    @Override public void setMediaTransparency(String v) { mediaTransparency = v; }
    @Override public int getAppSize() { return appSize; }
    @Override public void setAppSize(int v) { appSize = v; }
    @Override public String getChainId() { return chainId; }
    @Override public void setChainId(String v) { chainId = v; }
    @Override public List<Item> getSubItems() { return subItems; }
    @Override public void setSubItems(List<Item> v) { subItems = v; }

    /** Track links of the ad, each for one event type (TRACK_TYPE_*). */
    private List<TrackData> tracks = new ArrayList<>();

    /**
     * tracks must stay non-null: getTrackEventList loops over it without a null check, so
     * setTracks(null) makes every track lookup throw.
     */
    public List<TrackData> getTracks() { return tracks; }
    public void setTracks(List<TrackData> v) { tracks = v; }

    /**
     * Flattens the urls of the matching tracks in list order. E.g. tracks A(event 1, [u1, u2]),
     * B(event 2, [u3]) and C(event 1, null urls) give [u1, u2] for event 1, [u3] for event 2, and
     * an empty list for any other event.
     */
    @Override
    public List<String> getEventUrlList(int event) {
        List<String> urls = new ArrayList<>();
        for (TrackData data : getTrackEventList(event)) {
            // A track with a null urls array adds nothing; a url found in two tracks appears
            // twice.
            if (data.getUrls() != null) urls.addAll(Arrays.asList(data.getUrls()));
        }
        return urls;
    }

    /**
     * Keeps list order, skips null entries, and returns a new list each call, empty when no track
     * has the event.
     */
    @Override
    public List<TrackData> getTrackEventList(int event) {
        List<TrackData> list = new ArrayList<>();
        for (TrackData data : tracks) {
            if (data != null && data.getEvent() == event) list.add(data);
        }
        return list;
    }

    /**
     * index is not read: this ad holds one set of tracks, so every index gives the same result as
     * getTrackEventList(event).
     */
    @Override
    public List<TrackData> getTrackEventListFromItem(int index, int event) {
        return getTrackEventList(event);
    }

    /**
     * E.g. endTime 0 gives true at any time, and endTime = now + 1000 gives true for one more
     * second, then false from then on.
     */
    @Override
    public boolean isAdValid() {
        return endTime <= 0 || System.currentTimeMillis() < endTime;
    }

    /**
     * E.g. beginTime = now + 5000 gives false for five seconds although isAdValid is true; once
     * endTime passes, it is false again.
     */
    @Override
    public boolean isAdEffective() {
        return System.currentTimeMillis() >= beginTime && isAdValid();
    }

    /**
     * The exact opposite of isAdValid, so an ad that has not yet begun is neither expired nor
     * effective.
     */
    @Override
    public boolean isAdExpired() {
        return !isAdValid();
    }

    /**
     * Changes no field, so the ad can still be read after this call.
     */
    @Override
    public void destroy() {
    }

    /**
     * Read-only here; see the field, which has no setter in this class.
     */
    @Override
    public int getMatSpec() {
        return matSpec;
    }

    /**
     * Decimal text of admSource, e.g. 3 gives "3"; never null.
     */
    @Override
    public String getAdSource() {
        return String.valueOf(admSource);
    }

    /**
     * Same value as getPosStyle.
     */
    @Override
    public int getUiType() {
        return posStyle;
    }

    /**
     * True only for a non-empty videoUrl; TextUtils.isEmpty counts null as empty, so a null url
     * means not video.
     */
    @Override
    public boolean isVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    /**
     * Six fields only; null ones print as "null" through string concatenation.
     */
    public String simpleInfoToString() {
        return "AdData{id=" + id + ", posId=" + posId + ", title=" + title + ", pkg=" + pkg
                + ", posType=" + posType + ", posStyle=" + posStyle + "}";
    }
}
