// Stand-in for the Meta Audience Network SDK, an ad service not rebuilt here: an ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
