package com.elterio.admob.overseasadsbridge.Interface;

/**
 * The ad events the bridge sends to the game's Unity side, which implements this as a proxy.
 */
public interface AdsCallback {
    void onAdLoaded();

    void onAdExpose();

    void onAdClick();

    void onAdClose();

    void onAdDismissed();

    void onAdError(int code, String msg);
}
