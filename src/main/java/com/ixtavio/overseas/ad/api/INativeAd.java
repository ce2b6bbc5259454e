package com.ixtavio.overseas.ad.api;

/**
 * An ad whose parts the app lays out itself.
 */
public interface INativeAd extends IMultipleAd {
    String getHeadline();

    String getBody();

    String getAdvertiser();

    String getAdCallToAction();

    String getAdTranslation();

    String getIconUrl();
}
