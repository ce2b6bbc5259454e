// Stand-in for the myTarget ads SDK, an ad service not rebuilt here: the text assets of a native ad.
package com.my.target.nativeads.banners;

public class NativePromoBanner {
    public String getTitle() {
        return "Test ad";
    }

    public String getDescription() {
        return "Test ad";
    }

    public String getCtaText() {
        return "Open";
    }

    public String getAdvertisingLabel() {
        return "myTarget";
    }
}
