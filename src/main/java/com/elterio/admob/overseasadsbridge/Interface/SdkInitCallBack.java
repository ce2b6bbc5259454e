package com.elterio.admob.overseasadsbridge.Interface;

import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

/**
 * The SDK's init stages, as the game's Unity side receives them through a proxy.
 */
public interface SdkInitCallBack {
    void onStrategyInitComplete();

    void onChannelInitComplete(int channel, ChannelAppInfoData channelAppInfoData);

    void onMixAdInitComplete();

    void onInitComplete();
}
