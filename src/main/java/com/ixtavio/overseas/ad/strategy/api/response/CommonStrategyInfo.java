/*
 * Carries the settings that apply to every slot, built by StrategyResponseData from one strategy
 * response. It is kept as a plain bean with a no-arg constructor and getters, and its values are
 * fixed once constructed; SafeScanerData nests the two whitelists.
 */
package com.ixtavio.overseas.ad.strategy.api.response;

import java.util.List;
import java.util.Map;

/**
 * What the strategy says for all slots: their ids, the channels' app ids, the ad server and the
 * store settings. Stored as JSON between runs.
 */
public class CommonStrategyInfo {
    /**
     * Ids of all slots in the response, taken from the slot map's keys, so each id appears once.
     */
    private List<String> posIDList;
    /**
     * Keyed by channel value; when two entries share a channel, the later one from the response is
     * kept, and an entry with no channel lands under key 0.
     */
    private Map<Integer, ChannelAppInfoData> channelAppInfoDataMap;
    private String adServerUrl;
    /**
     * Zero when the response sets no timeout.
     */
    private long adServerRequestTimeout;
    private boolean loadAdIgnoreNetState;
    /**
     * Defaults to true, and marketGoback to 1, when the response leaves them out; marketShowStyle
     * then defaults to 0 and marketToken to empty text.
     */
    private boolean marketAtd;
    private int marketGoback;
    private int marketShowStyle;
    private String marketToken;
    /**
     * Null when the response carries no whitelist data.
     */
    private SafeScanerData safeScanerData;

    public CommonStrategyInfo() {
    }

    public CommonStrategyInfo(List<String> posIDList, Map<Integer, ChannelAppInfoData> channelAppInfoDataMap,
                              String adServerUrl, long adServerRequestTimeout, boolean loadAdIgnoreNetState,
                              boolean marketAtd, int marketGoback, int marketShowStyle, String marketToken,
                              SafeScanerData safeScanerData) {
        this.posIDList = posIDList;
        this.channelAppInfoDataMap = channelAppInfoDataMap;
        this.adServerUrl = adServerUrl;
        this.adServerRequestTimeout = adServerRequestTimeout;
        this.loadAdIgnoreNetState = loadAdIgnoreNetState;
        this.marketAtd = marketAtd;
        this.marketGoback = marketGoback;
        this.marketShowStyle = marketShowStyle;
        this.marketToken = marketToken;
        this.safeScanerData = safeScanerData;
    }

    public List<String> getPosIDList() {
        return posIDList;
    }

    public Map<Integer, ChannelAppInfoData> getChannelAppInfoDataMap() {
        return channelAppInfoDataMap;
    }

    public String getAdServerUrl() {
        return adServerUrl;
    }

    public long getAdServerRequestTimeout() {
        return adServerRequestTimeout;
    }

    public boolean getLoadAdIgnoreNetState() {
        return loadAdIgnoreNetState;
    }

    public boolean getMarketAtd() {
        return marketAtd;
    }

    public int getMarketGoback() {
        return marketGoback;
    }

    public int getMarketShowStyle() {
        return marketShowStyle;
    }

    public String getMarketToken() {
        return marketToken;
    }

    public SafeScanerData getSafeScanerData() {
        return safeScanerData;
    }

    /**
     * The channels and packages that may show ads whatever the scan says.
     */
    public static class SafeScanerData {
        private List<String> whitelistChannel;
        private List<String> whitelistPackage;

        public SafeScanerData() {
        }

        public SafeScanerData(List<String> whitelistChannel, List<String> whitelistPackage) {
            this.whitelistChannel = whitelistChannel;
            this.whitelistPackage = whitelistPackage;
        }

        public List<String> getWhitelistChannel() {
            return whitelistChannel;
        }

        public List<String> getWhitelistPackage() {
            return whitelistPackage;
        }
    }
}
