package com.ixtavio.overseas.ad.api;

/**
 * What every loaded ad tells about itself: where it came from and which slot kind it fills.
 */
public interface IBaseAd {
    String getAdId();

    int getAp();

    String getChainId();

    int getChannel();

    long getEcpm();

    int getObtainType();

    String getPlacementId();

    int getPosType();

    int getPosStyle();

    String getTemplateId();

    Object getRawData();

    boolean isVideo();
}
