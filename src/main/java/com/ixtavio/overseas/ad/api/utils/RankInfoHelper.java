/*
 * Tracks, per ad position id, a cap on cached ads and an ordered list of placement ids.
 * initRankInfoByPosIdInfoDataLock builds an entry from strategy data the first time a posId
 * appears, with deduplicated placement ids in channel order and a cap limited to 10; later calls
 * only refresh the cap. updateRankInfoByPosIdLock replaces the order of an existing entry, and
 * getRankInfoByPosIdLock hands out copies. getRankListByPosIdInfo works only on its argument and
 * takes no lock.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.util.ArrayMap;

import com.ixtavio.ad.overseas.base.utils.CheckUtils;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps rank info per posId in one static map. Writers, getRankInfoByPosIdLock and
 * isHaveRankInfo synchronize on the class.
 */
public class RankInfoHelper {
    public static final String TAG = "RankInfoHelper";

    /**
     * Keyed by adPosId. Nothing in this class removes entries, and the writers change the stored
     * RankInfoData objects in place.
     */
    private static final ArrayMap<String, RankInfoData> mRankInfoDataMap = new ArrayMap<>(4);

    /**
     * Returns a new RankInfoData with the same cap and a copied list, so callers can change it
     * without touching the shared entry. Returns null when the posId was never initialised. When
     * CheckUtils reports the stored list as empty, the copy carries null.
     */
    public static synchronized RankInfoData getRankInfoByPosIdLock(String posId) {
        RankInfoData rankInfoData = mRankInfoDataMap.get(posId);
        if (null == rankInfoData) {
            return null;
        }
        if (!CheckUtils.INSTANCE.isListEmpty(rankInfoData.getPlacementIdRankList())) {
            return new RankInfoData(rankInfoData.getMaxAdCacheCount(), new ArrayList<>(rankInfoData.getPlacementIdRankList()));
        } else {
            return new RankInfoData(rankInfoData.getMaxAdCacheCount(), null);
        }
    }

    /**
     * Collects placement ids in channel order and keeps only the first occurrence of each. A null
     * placementId becomes "", so several nulls collapse into one entry. Example: A, null, A, B,
     * null gives [A, "", B]. Returns null for null input or when there are no channels.
     */
    public static List<String> getRankListByPosIdInfo(PosIdInfoData posIdInfoData) {

        if (posIdInfoData == null || posIdInfoData.channelPosInfoDataList == null || posIdInfoData.channelPosInfoDataList.isEmpty()) {
            return null;
        }

        List<String> rankInfoData = new ArrayList<>();
        for (ChannelPosInfoData channelPosInfoData : posIdInfoData.channelPosInfoDataList) {
            if (!rankInfoData.contains(channelPosInfoData.placementId != null ? channelPosInfoData.placementId : "")) {
                rankInfoData.add(channelPosInfoData.placementId != null ? channelPosInfoData.placementId : "");
            }
        }

        return rankInfoData;
    }

    /**
     * posIdInfoData must be non-null, because adPosId is read without a check. The first call for
     * a posId stores min(adCacheNum, 10) and the rank list. Later calls keep the rank list and
     * change only the cap.
     */
    public static synchronized void initRankInfoByPosIdInfoDataLock(PosIdInfoData posIdInfoData) {
        String posId = posIdInfoData.adPosId;
        RankInfoData rankInfoData = mRankInfoDataMap.get(posId);
        if (null == rankInfoData) {
            rankInfoData = new RankInfoData(Math.min(posIdInfoData.adCacheNum, 10), getRankListByPosIdInfo(posIdInfoData));
            mRankInfoDataMap.put(posId, rankInfoData);
        } else {
            int preMaxAdCacheCount = rankInfoData.getMaxAdCacheCount();
            // The raw adCacheNum is compared with the stored, capped value. With adCacheNum 15 the
            // stored 10 differs, so it is written again as min(15, 10) = 10.
            if (preMaxAdCacheCount != posIdInfoData.adCacheNum) {
                rankInfoData.setMaxAdCacheCount(Math.min(posIdInfoData.adCacheNum, 10));
            }
        }
        OverseasAdLoaderLogger.d(TAG, "initRankInfoByPosIdInfoDataLock adPosId = " + posId + ", rankInfoData = " + rankInfoData);
    }

    public static synchronized boolean isHaveRankInfo(String posId) {
        return mRankInfoDataMap.containsKey(posId);
    }

    /**
     * Ids containing "|" are left unchanged (the log labels them as preload). An empty list or an
     * unknown posId also leaves the map as it is. Otherwise the list is copied, so later edits by
     * the caller don't reach the shared entry.
     */
    public static synchronized void updateRankInfoByPosIdLock(String posId, List<String> placementRankList) {
        StringBuilder logInfo = new StringBuilder();
        logInfo.append("updateRankInfoByPosIdLock posId = " + posId);

        if (!posId.contains("|")) {
            if (!CheckUtils.INSTANCE.isListEmpty(placementRankList)) {
                RankInfoData rankInfoData = mRankInfoDataMap.get(posId);
                if (null != rankInfoData) {
                    rankInfoData.setPlacementIdRankList(new ArrayList<>(placementRankList));
                    mRankInfoDataMap.put(posId, rankInfoData);
                }
                logInfo.append(", rankInfoData = " + rankInfoData);
            }
            logInfo.append(", placementRankList = " + placementRankList);
        } else {
            logInfo.append(", preload don`t need to update rankInfo!");
        }

        OverseasAdLoaderLogger.d(TAG, logInfo.toString());
    }

    /**
     * Mutable value held in the map. The copies returned by getRankInfoByPosIdLock are separate
     * instances.
     */
    public static class RankInfoData {
        int maxAdCacheCount;
        List<String> placementIdRankList;

        public RankInfoData(int maxAdCacheCount, List<String> placementIdRankList) {
            this.maxAdCacheCount = maxAdCacheCount;
            this.placementIdRankList = placementIdRankList;
        }

        public int getMaxAdCacheCount() {
            return maxAdCacheCount;
        }

        public List<String> getPlacementIdRankList() {
            return placementIdRankList;
        }

        public void setMaxAdCacheCount(int maxAdCacheCount) {
            this.maxAdCacheCount = maxAdCacheCount;
        }

        public void setPlacementIdRankList(List<String> placementIdRankList) {
            this.placementIdRankList = placementIdRankList;
        }

        @Override
        public String toString() {
            return "RankInfoData{" +
                    "maxAdCacheCount=" + maxAdCacheCount +
                    ", placementIdRankList=" + (placementIdRankList != null ? placementIdRankList.toString() : "null") +
                    '}';
        }
    }
}
