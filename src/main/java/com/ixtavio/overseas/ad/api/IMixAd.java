package com.ixtavio.overseas.ad.api;

/**
 * A house ad (channel 5): it holds the ad data the server sent.
 */
public interface IMixAd {
    IAdData getRawAdData();
}
